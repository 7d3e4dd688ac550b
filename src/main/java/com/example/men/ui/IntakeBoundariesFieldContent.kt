/*
 * Renders one multi-line text field bound to state the caller owns. Each edit is written straight
 * back into boundaries and read again on recomposition. The loading and saving flags are only read
 * here, and nothing in this file sets them.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun IntakeBoundariesFieldContent(
    boundaries: MutableState<String>,
    loading: MutableState<Boolean>,
    saving: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        // Both value and onValueChange go through boundaries, so text typed while the field is
        // enabled survives recomposition. The field is at least four lines tall, and the
        // placeholder shows only while the value is empty.
        OutlinedTextField(
            value = boundaries.value,
            onValueChange = { boundaries.value = it },
            modifier = Modifier.fillMaxWidth(),
            // Editing is locked while the intake is loading or being saved.
            enabled = !loading.value && !saving.value,
            label = { Text("Что важно учесть в контакте") },
            minLines = 4,
            placeholder = { Text("Например: мягкий тон, без резких вопросов, с уважением к паузам.") }
        )
    }
}
