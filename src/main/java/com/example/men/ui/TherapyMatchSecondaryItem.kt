/*
 * Shows a secondary recommendation as a tonal card: a label, the title and description from a
 * TherapyResultMeta, and a button that opens it. The text comes from secondary, but the mode
 * handed to onSelectMode comes from secondaryMode. The caller must keep the two consistent,
 * because this composable does not check that they match.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.ai.TherapistMode
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard

@Composable
internal fun LazyItemScope.TherapyMatchSecondaryItem(
    secondary: TherapyResultMeta,
    onSelectMode: (TherapistMode) -> Unit,
    secondaryMode: TherapistMode
) {
    // The border is off, so only the tonal surfaceVariant fill sets this
    // card apart from the primary result.
    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(18.dp),
        bordered = false,
        tonalElevation = true,
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Text("Дополнительно рекомендуем", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(6.dp))
        Text(secondary.title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(secondary.description, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(12.dp))
        // The click lambda is built again on each recomposition and captures the current
        // secondaryMode. A click therefore reports the latest value passed in, unlike a remembered
        // action.
        AppSecondaryButton(
            text = "Открыть ${secondary.title}",
            onClick = { onSelectMode(secondaryMode) },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
