package com.example.men.ui

import androidx.compose.runtime.MutableState

/**
 * Обработчик ввода цифры для диалога установки PIN.
 */
internal fun setPinDigitHandler(
    step: MutableState<Int>,
    pin1: MutableState<String>,
    pin2: MutableState<String>,
    error: MutableState<String>
): (Int) -> Unit = { digit: Int ->
    setPinDialogOnDigit(step, pin1, pin2, error, digit)
}

/** Step 0 types the PIN, step 1 its confirmation; four digits at most, and a digit clears the error. */
private fun setPinDialogOnDigit(step: MutableState<Int>, pin1: MutableState<String>, pin2: MutableState<String>, error: MutableState<String>, digit: Int) {
    val target = if (step.value == 0) pin1 else pin2
    if (target.value.length < 4) target.value += digit
    error.value = ""
}
