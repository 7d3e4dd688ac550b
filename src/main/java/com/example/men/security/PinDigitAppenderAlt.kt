package com.example.men.security

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards each digit press to appendDigit exactly as PinDigitAppender does. Passing state holders
 * lets writes to pin, step, error and isSaving show on screen.
 */
private class PinDigitAppenderAlt(
    private val scope: CoroutineScope,
    private val isSaving: MutableState<Boolean>,
    private val pin: MutableState<String>,
    private val error: MutableState<String?>,
    private val step: MutableState<PinStep>,
    private val firstPin: MutableState<String>,
    private val context: Context,
    private val biometricAvailable: Boolean,
) : (Int) -> Unit {

    override fun invoke(digit: Int) {
        appendDigit(
            scope = scope,
            isSaving = isSaving,
            pin = pin,
            error = error,
            step = step,
            firstPin = firstPin,
            context = context,
            biometricAvailable = biometricAvailable,
            digit = digit
        )
    }
}
