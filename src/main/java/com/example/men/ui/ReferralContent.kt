/*
 * Renders the referral section: a text explaining the reward, then, depending on shared state, a
 * spinner, an error message, or the referral code and link with copy and share buttons and three
 * invite counters. ReferralHero builds a ReferralContent from the caller's MutableState holders
 * and invokes it inside a card. Because those states are read during composition, the UI redraws
 * when the caller updates them. Button clicks read the current link from status and skip blank
 * links. They hand the link to copyReferralLink or shareReferralLink, and copying also sets copied
 * so the primary button's label changes.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.network.ReferralStatusResponse
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the caller's state holders and handles and owns no state. ReferralHero builds a new
 * instance each time it composes, so nothing is kept in the instance between recompositions.
 */
private class ReferralContent(
    private val colorScheme: ColorScheme,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val status: MutableState<ReferralStatusResponse?>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val copied: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // States the reward rule: a week of the paid plan once an invited friend registers
            // through the link, then opens the app and starts the AI psychologist seven days in a
            // row. This text is shown in every state, above the branch below.
            Text(
                text = "Если друг зарегистрируется по твоей ссылке, будет 7 дней подряд заходить в приложение и 7 дней подряд запускать AI-психолога, тебе автоматически прилетит неделя платного тарифа.",
                color = colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Branches are checked in order, so loading hides any error or status, and an error
            // hides a loaded status. With loading false and both error and status null, only the
            // text above is shown.
            when {
                loading.value -> {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        CircularProgressIndicator()
                    }
                }

                error.value != null -> {
                    Text(
                        text = error.value ?: "Не удалось загрузить раздел.",
                        color = colorScheme.error,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }

                status.value != null -> {
                    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Surface(
                            shape = RoundedCornerShape(22.dp),
                            color = colorScheme.surface.copy(alpha = 0.72f),
                        ) {
                            // Gets the same status holder, so the code and link text follow its
                            // updates.
                            ReferralCardContent(colorScheme, status)
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // The label shows the copied text while copied is true, and
                            // onCopyClick is the only code here that sets it.
                            AppPrimaryButton(
                                text = if (copied.value) "Ссылка скопирована" else "Скопировать ссылку",
                                onClick = { onCopyClick(context, status, copied) },
                                modifier = Modifier.weight(1f),
                            )
                            AppSecondaryButton(
                                text = "Поделиться",
                                onClick = { onShareClick(scope, status, context) },
                                modifier = Modifier.weight(1f),
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Each counter falls back to 0 when status or its stats are null, so
                            // missing stats show 0, 0, 0. Equal weights split the row into three
                            // equal widths after the two 10dp gaps.
                            ReferralStatCard(
                                title = "Всего",
                                value = status.value?.stats?.invited ?: 0,
                                modifier = Modifier.weight(1f),
                            )
                            ReferralStatCard(
                                title = "Награда получена",
                                value = status.value?.stats?.completed ?: 0,
                                modifier = Modifier.weight(1f),
                            )
                            ReferralStatCard(
                                title = "В процессе",
                                value = status.value?.stats?.pending ?: 0,
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }
        }
    }

    private fun onCopyClick(
        context: Context,
        status: MutableState<ReferralStatusResponse?>,
        copied: MutableState<Boolean>,
    ) {
        // A null status or link becomes an empty string, which the blank check rejects. In that
        // case nothing is copied and copied keeps its old value.
        val link = status.value?.referralLink.orEmpty()
        if (link.isBlank()) return
        copyReferralLink(context, link)
        copied.value = true
    }

    private fun onShareClick(
        scope: CoroutineScope,
        status: MutableState<ReferralStatusResponse?>,
        context: Context,
    ) {
        val link = status.value?.referralLink.orEmpty()
        if (link.isBlank()) return
        // Sharing runs in a coroutine from the caller's scope, so the click handler returns at
        // once. Cancelling that scope also cancels a pending share.
        scope.launch { shareReferralLink(context, link) }
    }
}

/** The referral card of the list version: the intro, code and link, actions and stats. */
@Composable
internal fun ReferralHero(
    cs: ColorScheme,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    status: MutableState<ReferralStatusResponse?>,
    context: Context,
    scope: CoroutineScope,
    copied: MutableState<Boolean>,
) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth(), containerColor = cs.surface) {
        // The trailing () calls the operator invoke on the new instance, which composes its UI
        // inside the card.
        ReferralContent(cs, loading, error, status, context, scope, copied)()
    }
}

/** The invitation code and link. */
@Composable
internal fun ReferralCardContent(colorScheme: ColorScheme, status: MutableState<ReferralStatusResponse?>) {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // A missing code renders as the label with nothing after it, and a missing link as empty
        // text.
        Text(
            text = "Код: ${status.value?.referralCode.orEmpty()}",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = status.value?.referralLink.orEmpty(),
            color = colorScheme.primary,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
