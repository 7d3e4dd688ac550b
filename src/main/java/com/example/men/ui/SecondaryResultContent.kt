/*
 * Lays out the runner-up result as bare content with no card of its own: a muted label, the title,
 * a muted description and a secondary button that hands secondaryMode to onSelectMode. The caller
 * shown in this package wraps it in a surface card.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.men.ai.TherapistMode
import com.example.men.ui.components.AppSecondaryButton

@Composable
fun LazyItemScope.SecondaryResultContent(
    secondary: TherapyResultMeta,
    secondaryMode: TherapistMode,
    onSelectMode: (TherapistMode) -> Unit,
) {
    // The 10 dp gap is slightly tighter than the 12 dp used for the primary result.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(
            "ДОПОЛНИТЕЛЬНЫЙ ВАРИАНТ",
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            secondary.title,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Black,
        )
        Text(
            secondary.description,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        // As with the primary item, the mode and its meta arrive separately and are never checked
        // against each other.
        AppSecondaryButton(
            text = "Посмотреть подход",
            onClick = { onSelectMode(secondaryMode) },
        )
    }
}
