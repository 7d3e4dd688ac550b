/*
 * Wraps a three-line text field for the current-focus answer in a titled AppSection and an
 * AppSurfaceCard, and binds it to a MutableState the caller owns. Input reaches currentFocus
 * through onValueChange. The loading and saving flags decide whether the field accepts input, but
 * only the caller sets them.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSection
import com.example.men.ui.components.AppSurfaceCard

@Composable
internal fun IntakeFocusSection(
    currentFocus: MutableState<String>,
    loading: MutableState<Boolean>,
    saving: MutableState<Boolean>
) {
    AppSection(
        title = "Что сейчас беспокоит сильнее всего",
        subtitle = "Можно кратко описать ситуацию, повторяющуюся сложность или фон последних дней."
    ) {
        AppSurfaceCard {
            OutlinedTextField(
                value = currentFocus.value,
                onValueChange = { currentFocus.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !loading.value && !saving.value,
                label = { Text("Что сейчас занимает больше всего внимания") },
                minLines = 3,
                shape = RoundedCornerShape(20.dp)
            )
        }
    }
}
