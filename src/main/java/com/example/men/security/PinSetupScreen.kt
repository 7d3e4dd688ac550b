package com.example.men.security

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
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSurfaceCard

import kotlinx.coroutines.launch

/**
 * Walks through creating a 4-digit PIN, confirming it, then optionally turning on biometrics.
 * onLater is only reachable from INTRO, and onComplete only from DONE.
 */
@Composable
internal fun PinSetupScreen(
    onComplete: () -> Unit,
    onLater: () -> Unit,
    modifier: Modifier = Modifier,
    source: String = "first_run"
) {
    val context = LocalContext.current
    val activity = context.findFragmentActivity()
    val scope = rememberCoroutineScope()
    // Biometric availability is checked once and kept across recompositions. A later change does
    // not alter whether BIOMETRIC is offered.
    val biometricAvailable = remember { canUseBiometric(context) }
    var step by remember { mutableStateOf(PinStep.INTRO) }
    var pin by remember { mutableStateOf("") }
    var firstPin by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var isSaving by remember { mutableStateOf(false) }
    var completeLatched by remember { mutableStateOf(false) }

    // Keyed on activity, so FLAG_SECURE covers the window while this screen is shown. The returned
    // object clears it on dispose or when activity changes.
    DisposableEffect(activity) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        SecureFlagDisposable(activity)
    }

    // Slide offsets are a twelfth of the content height. For 600 px tall content that is 50 px,
    // with the new step rising from below and the old one leaving upward.
    AnimatedContent(
        targetState = step,
        modifier = modifier.fillMaxWidth(),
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
            // Branches on currentStep, not step, so outgoing content keeps drawing its own step
            // while the transition runs.
            when (currentStep) {
                PinStep.INTRO -> {
                    AppSurfaceCard(highlighted = true, elevation = 0.dp) {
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
                    PinPad(
                        enabled = !isSaving,
                        onDigit = { digit ->
                            if (isSaving) return@PinPad
                            error = null
                            if (pin.length < 4) {
                                pin += digit
                                if (pin.length == 4) {
                                    firstPin = pin
                                    pin = ""
                                    step = PinStep.CONFIRM
                                }
                            }
                        },
                        onBackspace = {
                            if (isSaving) return@PinPad
                            if (pin.isNotEmpty()) {
                                // Backspace on an empty entry changes nothing but still clears the
                                // error.
                                pin = pin.dropLast(1)
                            }
                            error = null
                        }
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
                    PinPad(
                        enabled = !isSaving,
                        onDigit = { digit ->
                            if (isSaving) return@PinPad
                            error = null
                            if (pin.length < 4) {
                                pin += digit
                                if (pin.length == 4) {
                                    if (pin == firstPin) {
                                        isSaving = true
                                        // A local copy is taken before both fields are cleared.
                                        // The coroutine saves the copy while the PIN leaves UI
                                        // state at once.
                                        val pinToPersist = pin
                                        firstPin = ""
                                        pin = ""
                                        scope.launch {
                                            val saved = PinManager.setupPin(context, pinToPersist)
                                            if (saved) {
                                                // Without biometrics, isSaving stays true on the way
                                                // to DONE, which does not read it.
                                                if (biometricAvailable) {
                                                    isSaving = false
                                                    step = PinStep.BIOMETRIC
                                                } else {
                                                    step = PinStep.DONE
                                                }
                                            } else {
                                                // firstPin was already cleared, so after a failed
                                                // save the PIN has to be entered and confirmed again
                                                // from the start.
                                                error = "Не удалось сохранить PIN. Попробуй еще раз."
                                                step = PinStep.CREATE
                                                isSaving = false
                                            }
                                        }
                                    } else {
                                        // A mismatch restarts at CREATE. The error state is
                                        // shared, so the message shows there and clears on the
                                        // next digit or backspace.
                                        error = "PIN-коды не совпадают. Повтори попытку."
                                        pin = ""
                                        firstPin = ""
                                        step = PinStep.CREATE
                                    }
                                }
                            }
                        },
                        onBackspace = {
                            if (isSaving) return@PinPad
                            if (pin.isNotEmpty()) {
                                pin = pin.dropLast(1)
                            }
                            error = null
                        }
                    )
                    if (isSaving) {
                        Text(
                            text = "Сохраняем настройки...",
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                PinStep.BIOMETRIC -> {
                    AppSurfaceCard(highlighted = true, elevation = 0.dp) {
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
                    Button(
                        onClick = {
                            if (!isSaving) {
                                // isSaving is set before launching, so a second tap cannot start
                                // another write. Both buttons store an explicit choice before
                                // DONE.
                                isSaving = true
                                scope.launch {
                                    PinManager.setBiometricEnabled(context, true)
                                    isSaving = false
                                    step = PinStep.DONE
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isSaving
                    ) {
                        Text("Включить Face ID / Touch ID")
                    }
                    OutlinedButton(
                        onClick = {
                            if (!isSaving) {
                                isSaving = true
                                scope.launch {
                                    PinManager.setBiometricEnabled(context, false)
                                    isSaving = false
                                    step = PinStep.DONE
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !isSaving
                    ) {
                        Text("Пропустить")
                    }
                }

                PinStep.DONE -> {
                    AppSurfaceCard(highlighted = true, elevation = 0.dp) {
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
                                // Latched before the callback, so a double tap cannot call
                                // onComplete twice. The button stays disabled afterwards.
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
