/*
 * Turns biometric unlock off in AppLockStore and marks the PIN step DONE, then always clears the
 * saving flag.
 */
package com.example.men.security

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun disableBiometricAndFinish(
    context: Context,
    step: MutableState<PinStep>,
    isSaving: MutableState<Boolean>,
) {
    try {
        AppLockStore.setBiometricEnabled(context, false)
        // Only reached if the store write succeeds, so a thrown error leaves the step unchanged.
        step.value = PinStep.DONE
    } finally {
        isSaving.value = false
    }
}
