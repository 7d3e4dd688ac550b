/*
 * Builds the erase-key callback for the PIN-setup dialog: each press drops one digit and clears
 * the error.
 */
package com.example.men.ui

import androidx.compose.runtime.MutableState

/**
 * Обработчик кнопки стирания для диалога установки PIN.
 */
internal fun setPinBackspaceHandler(
    step: MutableState<Int>,
    pin1: MutableState<String>,
    pin2: MutableState<String>,
    error: MutableState<String>
): () -> Unit = { setPinDialogOnBackspace(step, pin1, pin2, error) }

private fun setPinDialogOnBackspace(step: MutableState<Int>, pin1: MutableState<String>, pin2: MutableState<String>, error: MutableState<String>) {
    // Only step 0 edits pin1; every other step edits the confirmation.
    val target = if (step.value == 0) pin1 else pin2
    target.value = target.value.dropLast(1)
    error.value = ""
}
