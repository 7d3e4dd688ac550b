/*
 * Drives PIN setup as a small state machine over PinStep. The screen keeps saveable state holders,
 * draws the current step inside an animated transition, and hands those holders to keypad handlers
 * that move the step forward. appendDigit collects four digits, keeps the first entry and compares
 * the second against it. It then saves the PIN in a coroutine and picks BIOMETRIC or DONE, while
 * backspace edits the same entry. isSaving is shared by the buttons, the keypad and the save
 * coroutine, so nothing else acts while a save or prompt runs; FLAG_SECURE stays on the window
 * while the screen is composed.
 */
package com.example.men.security

import android.content.Context
import android.view.WindowManager

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSurfaceCard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Walks through creating a 4-digit PIN, confirming it, then optionally turning on biometrics.
 * onLater is reachable from INTRO and from the top bar (not while saving), and onComplete only
 * from DONE. The state is saveable, so a rotation keeps the step and the typed digits.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PinSetupScreen(
    onComplete: () -> Unit,
    onLater: () -> Unit,
    modifier: Modifier = Modifier,
    source: String = "first_run"
) {
    // context serves both the biometric check and the store calls the handlers make.
    val context = LocalContext.current
    // activity may be null; the code then skips FLAG_SECURE and never offers or starts a biometric
    // prompt.
    val activity = context.findFragmentActivity()
    val scope = rememberCoroutineScope()
    // Biometric availability is checked once and kept across recompositions. A later change does
    // not alter whether BIOMETRIC is offered. Without an activity there is no prompt to show.
    val biometricAvailable = remember { activity != null && BiometricAuth.canAuthenticate(context) }
    // The holders are kept, not just the delegated vars, because the keypad handlers take them.
    val stepState = rememberSaveable { mutableStateOf(PinStep.INTRO) }
    var step by stepState
    val pinState = rememberSaveable { mutableStateOf("") }
    val pin by pinState
    val firstPinState = rememberSaveable { mutableStateOf("") }
    // error is saveable too, so a mismatch or save-failure message survives rotation.
    val errorState = rememberSaveable { mutableStateOf<String?>(null) }
    val error by errorState
    // isSaving is true from a confirmed match until the save coroutine ends, and from a BIOMETRIC
    // tap onward; onError resets it, and every button and the keypad check it.
    val isSavingState = rememberSaveable { mutableStateOf(false) }
    var isSaving by isSavingState
    // Once the DONE button is tapped this stays true, even across rotation, so onComplete fires at
    // most once per saved state.
    var completeLatched by rememberSaveable { mutableStateOf(false) }

    // Keyed on activity, the flag is added on entry and cleared through SecureFlagDisposable when
    // the screen leaves composition or before it is added again for a new activity.
    DisposableEffect(activity) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        SecureFlagDisposable(activity)
    }

    // Both top-bar labels call onLater; source only changes the text, e.g. "guide" shows "Позже".
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text("Шаг 5 из 5") },
                navigationIcon = {
                    TextButton(onClick = onLater, enabled = !isSaving) { Text(if (source == "guide") "Позже" else "Отмена") }
                }
            )
        }
    ) { padding ->
    AnimatedContent(
        targetState = step,
        modifier = Modifier.padding(padding).padding(16.dp).fillMaxWidth(),
        transitionSpec = {
            (fadeIn(animationSpec = tween(250)) + slideInVertically { it / 12 }) togetherWith
                (fadeOut(animationSpec = tween(200)) + slideOutVertically { -it / 12 })
        },
        label = "pin_setup_step"
    ) { currentStep ->
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Branching on currentStep rather than step lets the outgoing step keep drawing its
            // own content while the fade and slide run.
            when (currentStep) {
                PinStep.INTRO -> {
                    AppSurfaceCard(tonalElevation = true, elevation = 0.dp) {
                        Text(
                            text = "Защита дневника",
                            style = MaterialTheme.typography.titleLarge,
                            color = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.height(10.dp))
                        Text(
                            text = "Задай 4-значный PIN, чтобы защитить личный дневник. Данные останутся только на этом устройстве.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Button(
                        onClick = {
                            if (!isSaving) {
                                // pin is empty at this point, so CREATE opens with no dots filled.
                                step = PinStep.CREATE
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isSaving
                    ) {
                        Text("Создать PIN")
                    }
                    OutlinedButton(
                        onClick = {
                            if (!isSaving) {
                                // Leaves without storing anything on this path.
                                onLater()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isSaving
                    ) {
                        Text("Пока без PIN")
                    }
                }

                PinStep.CREATE -> {
                    // The dots come from pin.length, so the display follows every append and
                    // backspace.
                    PinEntryBlock(
                        title = "Придумай PIN",
                        subtitle = if (isSaving) {
                            "Сохраняем PIN..."
                        } else {
                            "4 цифры, которые ты будешь использовать для быстрого входа."
                        },
                        filledCount = pin.length,
                        error = error
                    )
                    // The keypad is disabled while saving, and the handler receives the step
                    // holder, so the same wiring serves CREATE and CONFIRM.
                    PinPad(
                        enabled = !isSaving,
                        onDigit = PinDigitAppender(scope, isSavingState, pinState, errorState, stepState, firstPinState, context, biometricAvailable),
                        onBackspace = PinBackspaceAction(isSavingState, pinState, errorState)
                    )
                    if (isSaving) {
                        Text(
                            text = "Подожди несколько секунд...",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                PinStep.CONFIRM -> {
                    PinEntryBlock(
                        title = "Подтверди PIN",
                        subtitle = if (isSaving) {
                            "Сохраняем PIN..."
                        } else {
                            "Повтори те же 4 цифры."
                        },
                        filledCount = pin.length,
                        error = error
                    )
                    // Same handlers and holders as CREATE; only the value in stepState differs.
                    PinPad(
                        enabled = !isSaving,
                        onDigit = PinDigitAppender(scope, isSavingState, pinState, errorState, stepState, firstPinState, context, biometricAvailable),
                        onBackspace = PinBackspaceAction(isSavingState, pinState, errorState)
                    )
                    // Shown while the save coroutine runs after a matching second entry.
                    if (isSaving) {
                        Text(
                            text = "Сохраняем настройки...",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                // Reached only when biometrics were available at first composition and the PIN
                // save succeeded.
                PinStep.BIOMETRIC -> {
                    AppSurfaceCard(tonalElevation = true, elevation = 0.dp) {
                        Text(
                            text = "PIN сохранен",
                            style = MaterialTheme.typography.titleLarge,
                            color = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.height(10.dp))
                        Text(
                            text = "Теперь можно включить биометрическое разблокирование. Если что-то пойдет не так, всегда останется резервный PIN.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    // The activity check mirrors the biometricAvailable condition, since the
                    // prompt needs a FragmentActivity.
                    Button(
                        onClick = {
                            if (!isSaving && activity != null) {
                                // isSaving is set before the prompt, so a second tap cannot start
                                // another. The flag is stored only after a successful prompt; a
                                // failed or cancelled one leaves this step as it was. Both
                                // buttons store an explicit choice before DONE.
                                isSaving = true
                                BiometricAuth.authenticate(
                                    activity, "Биометрия", "Подтвердите вход",
                                    onSuccess = { scope.launch { enableBiometricAndFinish(context, stepState, isSavingState) } },
                                    onError = { isSaving = false }
                                )
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isSaving
                    ) {
                        Text("Включить биометрию")
                    }
                    OutlinedButton(
                        onClick = {
                            if (!isSaving) {
                                isSaving = true
                                // isSaving goes true first, so neither button can start a second
                                // store call while this coroutine runs.
                                scope.launch { disableBiometricAndFinish(context, stepState, isSavingState) }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isSaving
                    ) {
                        Text("Пропустить")
                    }
                }

                // Reached straight from CONFIRM without biometrics, or after either BIOMETRIC
                // choice.
                PinStep.DONE -> {
                    AppSurfaceCard(tonalElevation = true, elevation = 0.dp) {
                        Text(
                            text = "Личный дневник защищен",
                            style = MaterialTheme.typography.titleLarge,
                            color = MaterialTheme.colorScheme.primary
                        )
                        Spacer(Modifier.height(10.dp))
                        Text(
                            text = "PIN настроен. Теперь личный дневник будет открываться только после защиты.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Button(
                        onClick = {
                            if (!completeLatched) {
                                // Latched before onComplete is called, so a fast second tap sees
                                // it already set.
                                completeLatched = true
                                onComplete()
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !completeLatched
                    ) {
                        Text("Перейти в приложение")
                    }
                }
            }
        }
    }
}
}

/**
 * One keypad digit for CREATE and CONFIRM. The fourth digit in CREATE keeps the PIN and moves to
 * CONFIRM; in CONFIRM a match saves the PIN (biometrics off) and moves to BIOMETRIC, or to DONE
 * when biometrics are unavailable; a mismatch clears only the second entry and keeps the first.
 */
internal fun appendDigit(
    scope: CoroutineScope,
    isSaving: MutableState<Boolean>,
    pin: MutableState<String>,
    error: MutableState<String?>,
    step: MutableState<PinStep>,
    firstPin: MutableState<String>,
    context: Context,
    biometricAvailable: Boolean,
    digit: Int
) {
    // Ignores input during a save or once four digits are present; this check comes before the
    // error is cleared, so a rejected tap leaves the message in place.
    if (isSaving.value || pin.value.length >= 4) return
    // Any accepted digit clears the earlier mismatch or save-failure message.
    error.value = null
    // String plus Int appends the digit's decimal text, e.g. "12" + 3 gives "123".
    pin.value += digit
    // Below four digits only the entry grows; "123" + 4 gives "1234" and falls through to the step
    // check.
    if (pin.value.length < 4) return
    when (step.value) {
        PinStep.CREATE -> {
            // The first entry moves to firstPin and the field is emptied, so CONFIRM starts with
            // no dots.
            firstPin.value = pin.value
            pin.value = ""
            step.value = PinStep.CONFIRM
        }
        PinStep.CONFIRM -> {
            // E.g. firstPin "1234" and entry "1243" differ: the entry is cleared, firstPin stays,
            // and only the confirmation has to be retyped.
            if (pin.value != firstPin.value) {
                error.value = "PIN-коды не совпадают. Повтори попытку."
                pin.value = ""
                return
            }
            // Set before launching, so further digits and backspaces return early until the save
            // finishes.
            isSaving.value = true
            // Copied before both holders are cleared, so the coroutine saves the confirmed value
            // while the UI already shows empty dots.
            val pinToPersist = pin.value
            firstPin.value = ""
            pin.value = ""
            scope.launch {
                // runCatching turns any exception from the store into a failed save instead of
                // letting it escape the coroutine.
                val saved = runCatching { AppLockStore.enableWithPin(context, pinToPersist, biometricEnabled = false) }.isSuccess
                if (saved) {
                    step.value = if (biometricAvailable) PinStep.BIOMETRIC else PinStep.DONE
                } else {
                    error.value = "Не удалось сохранить PIN. Попробуй еще раз."
                    // firstPin is already empty, so a failure sends the user back to enter both
                    // PINs again, with the error shown.
                    step.value = PinStep.CREATE
                }
                // Reset on both outcomes, after the step has been set.
                isSaving.value = false
            }
        }
        else -> Unit
    }
}

/** Backspace on an empty entry changes nothing but still clears the error; ignored while saving. */
internal fun backspace(isSaving: MutableState<Boolean>, pin: MutableState<String>, error: MutableState<String?>) {
    if (isSaving.value) return
    // dropLast(1) removes the newest digit, e.g. "123" becomes "12".
    if (pin.value.isNotEmpty()) pin.value = pin.value.dropLast(1)
    error.value = null
}

/**
 * Shows the title, the subtitle and four dots with filledCount of them filled, plus an error line
 * only when error is non-null; the total of 4 matches the limit in appendDigit.
 */
@Composable
private fun PinEntryBlock(
    title: String,
    subtitle: String,
    filledCount: Int,
    error: String?
) {
    AppSurfaceCard(tonalElevation = false) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant)
            PinDots(filled = filledCount, total = 4)
            if (error != null) Text(error, color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.SemiBold)
        }
    }
}
