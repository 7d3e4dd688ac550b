/*
 * Labels the PIN-change dialog's bottom button from the shared step and saving states.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Подпись кнопки нижней строки диалога смены PIN.
 */
@Composable
internal fun RowScope.ChangePinButtonLabel(
    step: MutableState<Int>,
    saving: MutableState<Boolean>
) {
    // Any step below 2 shows "Далее"; from step 2 on, "..." replaces "Сохранить" while saving is
    // true.
    Text(text = if (step.value < 2) "Далее" else if (saving.value) "..." else "Сохранить")
}
