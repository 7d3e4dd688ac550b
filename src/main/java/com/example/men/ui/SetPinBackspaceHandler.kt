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
