/*
 * Renders the referral screen as one lazy list that reads caller-owned state holders for loading,
 * error, status and copied. The hero item gets every holder plus the context and scope, so it
 * handles actions. The list only reads loading, error and status to choose between invitee cards
 * and an empty-state card, and it recomposes when those values change.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.network.ReferralStatusResponse
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope

// Scaffold body of the referral screen: hero card, invitee list or empty state.
@Composable
internal fun ReferralScreenContent(
    padding: PaddingValues,
    cs: ColorScheme,
    context: Context,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    status: MutableState<ReferralStatusResponse?>,
    copied: MutableState<Boolean>
) {
    // The 120dp bottom content padding adds to the 138dp spacer item at the end, so the last card
    // can scroll well clear of the screen bottom.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        contentPadding = PaddingValues(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Fixed string keys keep item identity stable across recompositions. Every key in the list
        // must be unique, including invitee ids.
        item("hero") {
            ReferralHero(cs, loading, error, status, context, scope, copied)
        }
        item("section") {
            Text(text = "Уже пришли")
        }
        // Cards appear only after loading ends with a non-empty invitee list. For example, two
        // invitees give two cards, while an empty list with no error falls through to the empty
        // card.
        if (!loading.value && status.value != null && !status.value?.invitees.isNullOrEmpty()) {
            val invitees = status.value?.invitees ?: emptyList()
            // Keyed by id, so two invitees sharing an id would break the lazy list. A null
            // rewardDays falls back to 7.
            items(invitees, key = { it.id }) { dto ->
                ReferralInviteCard(dto, status.value?.rewardDays ?: 7)
            }
        } else if (!loading.value && error.value == null) {
            // This card also covers a null status with no error. While loading, or when an error
            // is set, neither branch adds items.
            item("empty") {
                AppSurfaceCard(
                    modifier = Modifier.fillMaxWidth(),
                    contentPadding = PaddingValues(18.dp),
                    outlined = true,
                    elevation = 0.dp,
                    containerColor = cs.surface
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(
                            "Пока никого нет",
                            fontWeight = FontWeight.ExtraBold,
                            style = MaterialTheme.typography.titleLarge
                        )
                        Text(
                            "Отправь ссылку другу. Как только он зарегистрируется по ней, здесь появится живой прогресс по неделе.",
                            color = cs.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge
                        )
                    }
                }
            }
        }
        item("bottom_space") {
            Spacer(Modifier.height(138.dp))
        }
    }
}
