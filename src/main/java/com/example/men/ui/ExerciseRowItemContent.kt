/*
 * Renders one numbered step row for a lazy list. For each index it reads the step text from the
 * held list, then lays out a rounded badge holding the 1-based step number beside that text. The
 * number comes from the index, not from the string.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ExerciseRowItemContent(
    private val items: List<String>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing throws if index is outside items, so callers must keep it within the list size.
        val item = items[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
            ) {
                ExerciseSurfaceContent(index = index)
            }
            // weight(1f) gives the text the width the badge leaves, so long steps wrap instead of
            // pushing the badge.
            Text(
                text = item,
                modifier = Modifier
                    .weight(1f)
                    .padding(top = 5.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/**
 * The step number inside the badge: the row's index counted from 1.
 */
@Composable
private fun ExerciseSurfaceContent(index: Int) {
    // Index 0 shows "1"; index 4 shows "5".
    Text(
        text = "${index + 1}",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.onPrimaryContainer,
    )
}
