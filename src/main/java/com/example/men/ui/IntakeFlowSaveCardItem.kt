/*
 * Renders a card whose primary button saves the intake form and whose secondary button calls
 * onBack. The form's field values and flags live in MutableState objects owned by the caller, so
 * writes here update the caller's UI. A tap launches saveProfile in the caller's coroutine scope.
 * saveProfile calls the repository, copies the stored profile back into the fields and sets a
 * status message.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.men.ai.AiIntakeRepository
import com.example.men.settings.UserIntake
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.CoroutineScope
import java.time.Instant
import kotlinx.coroutines.launch

// Карточка с кнопками сохранения профиля и возврата.
@Composable
internal fun LazyItemScope.IntakeFlowSaveCardItem(
    loading: MutableState<Boolean>,
    saving: MutableState<Boolean>,
    scope: CoroutineScope,
    statusMessage: MutableState<String>,
    context: Context,
    preferredName: MutableState<String>,
    currentFocus: MutableState<String>,
    sessionGoal: MutableState<String>,
    boundaries: MutableState<String>,
    updatedAt: MutableState<String>,
    hasAccount: Boolean,
    onBack: () -> Unit
) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            AppPrimaryButton(
                text = if (saving.value) "Сохраняем..." else "Сохранить профиль",
                onClick = {
                    if (!loading.value && !saving.value) {
                        scope.launch {
                            saveProfile(
                                context,
                                hasAccount,
                                saving,
                                statusMessage,
                                preferredName,
                                currentFocus,
                                sessionGoal,
                                boundaries,
                                updatedAt
                            )
                        }
                    }
                }
            )
            AppSecondaryButton(text = "Назад", onClick = onBack)
        }
    }
}

// Saves the split-out form's fields through AiIntakeRepository (device, then account) and writes
// back what was stored.
private suspend fun saveProfile(
    context: Context,
    hasAccount: Boolean,
    saving: MutableState<Boolean>,
    statusMessage: MutableState<String>,
    preferredName: MutableState<String>,
    currentFocus: MutableState<String>,
    sessionGoal: MutableState<String>,
    boundaries: MutableState<String>,
    updatedAt: MutableState<String>
) {
    // While this is true, the button shows "Сохраняем..." and the guard in onClick rejects further
    // taps.
    saving.value = true
    // The timestamp is taken when the save starts and sent as an ISO-8601 instant string.
    val result = AiIntakeRepository.saveProfile(
        context,
        UserIntake(preferredName.value, currentFocus.value, sessionGoal.value, boundaries.value, Instant.now().toString())
    )
    // Fields are replaced with the values the repository returned, not the ones the user typed.
    preferredName.value = result.profile.preferredName
    currentFocus.value = result.profile.currentFocus
    sessionGoal.value = result.profile.sessionGoal
    boundaries.value = result.profile.boundaries
    // A null updatedAt is shown as an empty string.
    updatedAt.value = result.profile.updatedAt.orEmpty()
    // If sync succeeded, the message reports plain success. If it failed but there is an account,
    // the message reports a sync failure. With no account, it asks the user to sign in.
    statusMessage.value = when {
        result.syncedWithAccount -> "Профиль сохранён."
        hasAccount -> "Профиль сохранён на устройстве. Синхронизировать с аккаунтом не удалось."
        else -> "Профиль сохранён на устройстве. Для синхронизации с аккаунтом нужен вход."
    }
    // Clearing the flag restores the button label and lets the next tap through.
    saving.value = false
}
