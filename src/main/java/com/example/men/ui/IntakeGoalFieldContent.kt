/*
 * Renders the session-goal text field with no title of its own and reads and writes the caller's
 * sessionGoal state directly. IntakeGoalCardContent puts it inside a card. The loading and saving
 * flags are only read here, to decide whether typing is allowed.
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
internal fun IntakeGoalFieldContent(
    sessionGoal: MutableState<String>,
    loading: MutableState<Boolean>,
    saving: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(16.dp)
    ) {
        // The field is at least four lines tall, and its placeholder appears only while
        // sessionGoal is empty.
        OutlinedTextField(
            value = sessionGoal.value,
            onValueChange = { sessionGoal.value = it },
            modifier = Modifier.fillMaxWidth(),
            // Editing is locked while the intake is loading or being saved.
            enabled = !loading.value && !saving.value,
            label = { Text("Что хочешь получить от вечерних сессий") },
            minLines = 4,
            placeholder = { Text("Например: меньше хаоса, лучше контакт, больше опоры и ясности.") }
        )
    }
}
