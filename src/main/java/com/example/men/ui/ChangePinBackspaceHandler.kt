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
