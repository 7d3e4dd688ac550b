package com.example.men.ui

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity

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
