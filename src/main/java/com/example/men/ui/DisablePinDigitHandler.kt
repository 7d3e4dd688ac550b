package com.example.men.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.men.security.AppLockStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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

/** The fourth digit checks the PIN: the right one turns the lock off, a wrong one is cleared. */
private fun disablePinDialogOnDigit(
    scope: CoroutineScope,
    pin: MutableState<String>,
    working: MutableState<Boolean>,
    error: MutableState<String>,
    context: Context,
    onDisabled: () -> Unit,
    digit: Int
) {
    if (working.value || pin.value.length >= 4) return
    pin.value += digit
    error.value = ""
    if (pin.value.length < 4) return
    working.value = true
    scope.launch {
        if (AppLockStore.verifyPinOnce(context, pin.value)) {
            disableAppLock(context)
            onDisabled()
        } else {
            error.value = "Неверный PIN"
            pin.value = ""
        }
        working.value = false
    }
}
