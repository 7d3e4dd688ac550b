package com.example.men.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Обработчик ввода цифры для диалога отключения PIN.
 */
internal fun disablePinDigitHandler(
    scope: CoroutineScope,
    pin: MutableState<String>,
    working: MutableState<Boolean>,
    error: MutableState<String>,
    context: Context,
    onDisabled: () -> Unit
): (Int) -> Unit = { digit: Int ->
    disablePinDialogOnDigit(scope, pin, working, error, context, onDisabled, digit)
}
