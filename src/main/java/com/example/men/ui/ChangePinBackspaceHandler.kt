/*
 * Builds the erase-key callback for the PIN-change dialog; each press trims the PIN that the
 * current step is typing.
 */
package com.example.men.ui

import androidx.compose.runtime.MutableState

/**
 * Обработчик кнопки стирания для диалога смены PIN.
 */
internal fun changePinBackspaceHandler(
    step: MutableState<Int>,
    oldPin: MutableState<String>,
    newPin: MutableState<String>,
    newPin2: MutableState<String>,
    error: MutableState<String>
): () -> Unit = { changePinDialogOnBackspace(step, oldPin, newPin, newPin2, error) }

private fun changePinDialogOnBackspace(step: MutableState<Int>, oldPin: MutableState<String>, newPin: MutableState<String>, newPin2: MutableState<String>, error: MutableState<String>) {
    // Step 0 trims the old PIN, 1 the new one, any other value the confirmation.
    val target = when (step.value) { 0 -> oldPin; 1 -> newPin; else -> newPin2 }
    target.value = target.value.dropLast(1)
    error.value = ""
}
