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
