package com.example.men.security

import androidx.compose.runtime.MutableState

/**
 * Same as PinBackspaceAction: it hands live state holders to backspace on each press.
 */
private class PinBackspaceActionAlt(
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
