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
