/*
 * Builds the erase-key callback for the PIN-off dialog, trimming the typed PIN unless a check is
 * running.
 */
package com.example.men.ui

import androidx.compose.runtime.MutableState

/**
 * Обработчик кнопки стирания для диалога отключения PIN.
 */
internal fun disablePinBackspaceHandler(
    pin: MutableState<String>,
    working: MutableState<Boolean>,
    error: MutableState<String>
): () -> Unit = { disablePinDialogOnBackspace(pin, working, error) }

private fun disablePinDialogOnBackspace(pin: MutableState<String>, working: MutableState<Boolean>, error: MutableState<String>) {
    // While working is true the typed PIN stays as it is.
    if (working.value) return
    pin.value = pin.value.dropLast(1)
    error.value = ""
}
