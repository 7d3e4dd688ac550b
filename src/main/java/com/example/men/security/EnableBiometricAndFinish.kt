/*
 * Turns biometric unlock on in AppLockStore and moves the PIN flow to DONE.
 */
package com.example.men.security

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun enableBiometricAndFinish(
    context: Context,
    step: MutableState<PinStep>,
    isSaving: MutableState<Boolean>,
) {
    try {
        AppLockStore.setBiometricEnabled(context, true)
        step.value = PinStep.DONE
    } finally {
        // Runs even when the store write throws, so the saving flag never stays stuck on.
        isSaving.value = false
    }
}
