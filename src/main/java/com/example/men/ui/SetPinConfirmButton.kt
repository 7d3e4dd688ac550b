package com.example.men.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.example.men.security.BiometricAuth

/**
 * Кнопка нижней строки диалога.
 */
@Composable
internal fun SetPinConfirmButton(
    biometricAvailable: Boolean,
    activity: FragmentActivity,
    onConfirm: (String, Boolean) -> Unit,
    step: MutableState<Int>,
    pin1: MutableState<String>,
    error: MutableState<String>,
    pin2: MutableState<String>,
    bio: MutableState<Boolean>
) {
    // All dialog state goes to setPinDialogTryNext; this button holds no logic of its own.
    TextButton(onClick = {
        setPinDialogTryNext(biometricAvailable, activity, onConfirm, step, pin1, error, pin2, bio)
    }) {
        // Reads the same step state, so the label follows step changes.
        SetPinButtonLabel(step = step)
    }
}

/**
 * "Далее" needs four digits and moves to the confirmation; "Сохранить" needs the same PIN again
 * and hands it on, with biometrics only after a successful prompt when they were chosen.
 */
private fun setPinDialogTryNext(
    biometricAvailable: Boolean,
    activity: FragmentActivity,
    onConfirm: (String, Boolean) -> Unit,
    step: MutableState<Int>,
    pin1: MutableState<String>,
    error: MutableState<String>,
    pin2: MutableState<String>,
    bio: MutableState<Boolean>
) {
    if (step.value == 0) {
        if (pin1.value.length == 4) step.value = 1 else error.value = "Введите 4 цифры"
        return
    }
    if (pin2.value != pin1.value) {
        error.value = "PIN не совпадает"
        pin2.value = ""
        return
    }
    if (bio.value && biometricAvailable) {
        BiometricAuth.showPrompt(activity, "Включить биометрию", "Подтвердите вход",
            onSuccess = { onConfirm(pin1.value, true) }, onError = { error.value = it })
    } else {
        onConfirm(pin1.value, false)
    }
}
