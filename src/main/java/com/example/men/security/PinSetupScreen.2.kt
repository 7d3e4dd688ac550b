package com.example.men.security

import android.content.Context
import android.view.WindowManager
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import com.example.men.ui.components.AppSurfaceCard
import kotlinx.coroutines.launch

@Composable
fun PinSetupScreen(
    source: String = "guide",
    onLater: () -> Unit,
    onComplete: () -> Unit
) {
    val context: Context = LocalContext.current
    // This is null when the context is not a FragmentActivity. In that case FLAG_SECURE is not set
    // and biometrics are unavailable.
    val activity = context as? FragmentActivity
    val scope = rememberCoroutineScope()

    // Keep the PIN screens out of screenshots and the recents preview while shown.
    DisposableEffect(activity) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // The flag is cleared when the screen leaves composition or the activity key changes.
        // Otherwise screens shown later would stay secured.
        onDispose { activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
    }

    var step by rememberSaveable { mutableStateOf(PinStep.INTRO) }
    var firstPin by rememberSaveable { mutableStateOf("") }
    var pin by rememberSaveable { mutableStateOf("") }
    var error by rememberSaveable { mutableStateOf<String?>(null) }
    var isSaving by rememberSaveable { mutableStateOf(false) }
    // This latch stops a double tap on "Продолжить" from calling `onComplete` twice. It is
    // saveable, so it also holds after the activity is recreated.
    var completeLatched by rememberSaveable { mutableStateOf(false) }
    // This is recomputed on each recomposition. A context that is not a FragmentActivity counts as
    // no biometrics, so BIOMETRIC is never reached.
    val biometricAvailable = activity?.let(BiometricAuth::canAuthenticate) == true

    fun appendDigit(digit: Int) {
        // Input is capped at four digits, matching the four dots drawn by PinEntryBlock, and is
        // ignored while a save is running.
        if (isSaving || pin.length >= 4) return
        pin += digit
        // Any new digit hides the last error, so a mismatch message disappears once typing
        // resumes.
        error = null
        // Only the fourth digit moves the flow forward. Digits one to three just extend `pin`.
        if (pin.length != 4) return
        when (step) {
            PinStep.CREATE -> {
                firstPin = pin
                pin = ""
                step = PinStep.CONFIRM
            }

            PinStep.CONFIRM -> {
                // On a mismatch only the second entry is cleared. `firstPin` is kept and the step
                // stays CONFIRM.
                if (pin != firstPin) {
                    pin = ""
                    error = "PIN не совпал. Попробуй ещё раз."
                    return
                }
                // The PIN is copied before `pin` is cleared so the dots reset at once, and
                // `isSaving` then blocks digits, backspace and "Позже" until the save finishes.
                val pinToSave = pin
                pin = ""
                isSaving = true
                scope.launch {
                    try {
                        AppLockStore.enableWithPin(
                            context = context,
                            pin = pinToSave,
                            biometricEnabled = false
                        )
                        // The PIN is stored with biometrics off. The biometric flag is set
                        // separately, only after a successful prompt in the BIOMETRIC step.
                        step = if (biometricAvailable) PinStep.BIOMETRIC else PinStep.DONE
                    } catch (e: Throwable) {
                        error = e.message ?: "Не удалось сохранить PIN."
                        // After a failed save the user goes back to CREATE with `pin` already
                        // empty. The old `firstPin` stays until the next four digits replace it.
                        step = PinStep.CREATE
                    } finally {
                        isSaving = false
                    }
                }
            }

            else -> Unit
        }
    }

    // This does nothing when there are no digits or a save is running. Like a digit, it clears the
    // error.
    fun backspace() {
        if (isSaving || pin.isEmpty()) return
        pin = pin.dropLast(1)
        error = null
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Шаг 5 из 5")
                },
                navigationIcon = {
                    TextButton(onClick = onLater, enabled = !isSaving) { Text("Позже") }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Header(step = step)

            // The keypad lambdas read `pin` and `step` from the outer state, not from `s`. During
            // the fade, taps on the outgoing keypad act on the new step.
            AnimatedContent(
                targetState = step,
                transitionSpec = {
                    fadeIn(tween(160)) togetherWith fadeOut(tween(140))
                },
                label = "pin_step"
            ) { s ->
                when (s) {
                    PinStep.INTRO -> {
                        AppSurfaceCard {
                            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                Text("Тихий замок по PIN", fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                                Text(
                                    "Настрой PIN, чтобы LUMEN просто показывала вкладки уже после входа.",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                Spacer(Modifier.height(2.dp))
                                // All entry state is reset here, so leftover digits or errors from
                                // an earlier pass never carry into CREATE.
                                Button(
                                    onClick = {
                                        step = PinStep.CREATE
                                        pin = ""
                                        error = null
                                        firstPin = ""
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) { Text("Настроить PIN") }
                                TextButton(
                                    onClick = onLater,
                                    modifier = Modifier.fillMaxWidth()
                                ) { Text("Можно сделать позже") }
                            }
                        }
                    }

                    PinStep.CREATE -> {
                        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                            PinEntryBlock(
                                title = "Создай 4-значный PIN",
                                subtitle = "Этот PIN будет открывать приложение без паузы на вход.",
                                pinLen = pin.length,
                                error = error
                            )
                            PinKeypad(
                                onDigit = { appendDigit(it) },
                                onBackspace = { backspace() }
                            )
                        }
                    }

                    PinStep.CONFIRM -> {
                        Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                            PinEntryBlock(
                                title = "Повтори PIN",
                                subtitle = "Введи тот же PIN ещё раз.",
                                pinLen = pin.length,
                                error = error
                            )
                            PinKeypad(
                                onDigit = { appendDigit(it) },
                                onBackspace = { backspace() }
                            )
                        }
                    }

                    PinStep.BIOMETRIC -> {
                        AppSurfaceCard {
                            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                Text("Добавить биометрию", fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                                Text(
                                    "Можно включить отпечаток или распознавание лица. При ошибке биометрии PIN всегда остаётся запасным способом.",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                Spacer(Modifier.height(2.dp))
                                Button(
                                    onClick = {
                                        if (activity == null) {
                                            step = PinStep.DONE
                                            return@Button
                                        }
                                        BiometricAuth.authenticate(activity, "Биометрия LUMEN", "Подтвердите вход") { success, good, _ ->
                                            if (success && good) {
                                                // DONE is set only after `setBiometricEnabled`
                                                // returns. An exception there leaves the step at
                                                // BIOMETRIC.
                                                scope.launch {
                                                    AppLockStore.setBiometricEnabled(context, true)
                                                    step = PinStep.DONE
                                                }
                                            }
                                        }
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) { Text("Включить биометрию") }
                                TextButton(
                                    onClick = { step = PinStep.DONE },
                                    modifier = Modifier.fillMaxWidth()
                                ) { Text("Использовать только PIN") }
                            }
                        }
                    }

                    PinStep.DONE -> {
                        AppSurfaceCard {
                            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                Text("PIN настроен", fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
                                Text(
                                    "Теперь вход идёт через тихий экран PIN и сразу ведёт к вкладкам.",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                                Spacer(Modifier.height(2.dp))
                                Button(
                                    onClick = {
                                        if (completeLatched) return@Button
                                        completeLatched = true
                                        onComplete()
                                    },
                                    modifier = Modifier.fillMaxWidth()
                                ) { Text("Продолжить") }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Header(step: PinStep) {
    // `t` is the header title and `s` is the line under it. The top bar always shows "Шаг 5 из 5",
    // whatever the step.
    val (t, s) = when (step) {
        PinStep.CREATE -> "Шаг 5 из 5" to "Создай 4-значный PIN."
        PinStep.CONFIRM -> "Шаг 5 из 5" to "Подтверди тот же PIN."
        PinStep.INTRO -> "Шаг 5 из 5" to "Финальный шаг перед спокойным входом в приложение."
        PinStep.BIOMETRIC -> "Дополнительная защита" to "Можно включить биометрию для более быстрого входа."
        PinStep.DONE -> "Готово" to "Можно продолжать."
    }
    Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
        Text(t, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
        Text(s, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun PinEntryBlock(
    title: String,
    subtitle: String,
    pinLen: Int,
    error: String?
) {
    AppSurfaceCard(fillMaxWidth = true, tonalElevation = 0.dp) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(title, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The dot count is fixed at four. It must change together with the length checks in
            // appendDigit.
            PinDots(length = pinLen, size = 4)
            if (error != null) Text(error, color = MaterialTheme.colorScheme.error, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold)
        }
    }
}
