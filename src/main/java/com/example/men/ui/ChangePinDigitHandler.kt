package com.example.men.ui

import androidx.compose.runtime.MutableState

/**
 * Обработчик ввода цифры для диалога смены PIN.
 */
internal fun changePinDigitHandler(
    step: MutableState<Int>,
    oldPin: MutableState<String>,
    newPin: MutableState<String>,
    newPin2: MutableState<String>,
    error: MutableState<String>
): (Int) -> Unit = { digit: Int ->
    changePinDialogOnDigit(step, oldPin, newPin, newPin2, error, digit);
}

/** Steps 0, 1 and 2 type the old PIN, the new one and its confirmation; four digits at most. */
private fun changePinDialogOnDigit(step: MutableState<Int>, oldPin: MutableState<String>, newPin: MutableState<String>, newPin2: MutableState<String>, error: MutableState<String>, digit: Int) {
    val target = when (step.value) { 0 -> oldPin; 1 -> newPin; else -> newPin2 }
    if (target.value.length < 4) target.value += digit
    error.value = ""
}
