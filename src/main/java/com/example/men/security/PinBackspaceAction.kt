/*
 * Wraps the shared backspace routine as a no-argument function object, binding it to the saving
 * flag, the PIN text and the error state.
 */
package com.example.men.security

import androidx.compose.runtime.MutableState

internal class PinBackspaceAction(
    private val isSaving: MutableState<Boolean>,
    private val pin: MutableState<String>,
    private val error: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        backspace(
            isSaving = isSaving,
            pin = pin,
            error = error
        )
    }
}
