/*
 * Packages the shared appendDigit routine as an (Int) -> Unit object, so a keypad only needs to
 * pass the pressed digit while the scope, context, PIN states, step and biometric availability are
 * fixed when it is built.
 */
package com.example.men.security

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class PinDigitAppender(
    private val scope: CoroutineScope,
    private val isSaving: MutableState<Boolean>,
    private val pin: MutableState<String>,
    private val error: MutableState<String?>,
    private val step: MutableState<PinStep>,
    private val firstPin: MutableState<String>,
    private val context: Context,
    private val biometricAvailable: Boolean,
) : (Int) -> Unit {

    /**
     * Each call forwards every captured value unchanged together with the digit, and any checking
     * or state change happens inside appendDigit.
     */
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
