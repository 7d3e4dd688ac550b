/*
 * Labels the PIN-setup dialog's bottom button from the shared step.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Подпись кнопки нижней строки диалога PIN.
 */
@Composable
internal fun RowScope.SetPinButtonLabel(step: MutableState<Int>) {
    // Any step other than 0 offers saving.
    Text(text = if (step.value == 0) "Далее" else "Сохранить")
}
