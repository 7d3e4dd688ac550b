/*
 * Shows the main test result as a bordered card: a label, a headline with the mode's title, then
 * its description and reason, and a primary button. The meta object only supplies text, while the
 * button hands primaryMode to onSelectMode, so the caller decides what opening a mode means.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.men.ai.TherapistMode
import com.example.men.ui.components.AppPrimaryButton
import com.example.men.ui.components.AppSurfaceCard

@Composable
fun LazyItemScope.PrimaryResultItem(
    primary: TherapyResultMeta,
    primaryMode: TherapistMode,
    onSelectMode: (TherapistMode) -> Unit,
) {
    // Title, description and reason are shown exactly as stored in the meta object; nothing here
    // formats or checks them.
    val title = primary.title
    val description = primary.description
    val reason = primary.reason

    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(18.dp),
        bordered = true,
        elevation = 0.dp,
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // spacedBy(12.dp) puts a fixed 12 dp gap between neighbouring children, so the five
        // children get four gaps.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(
                "РЕЗУЛЬТАТ ТЕСТА",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.ExtraBold,
            )
            // The title is inserted into a fixed Russian sentence, so it has to read naturally
            // after that prefix.
            Text(
                "Больше всего тебе подходит $title",
                style = MaterialTheme.typography.headlineMedium,
                fontWeight = FontWeight.Black,
            )
            Text(
                text = description,
                style = MaterialTheme.typography.bodyLarge,
            )
            Text(
                text = reason,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The lambda captures primaryMode rather than reading anything from primary, and
            // nothing here checks that the two describe the same mode.
            AppPrimaryButton(
                text = "Открыть этот подход",
                onClick = { onSelectMode(primaryMode) },
            )
        }
    }
}
