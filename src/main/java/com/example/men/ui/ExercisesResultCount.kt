/*
 * Shows a count label for the filtered exercise list and updates whenever the caller passes a new
 * list. No matches reads as 0.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.men.exercises.Exercise

@Composable
internal fun LazyItemScope.ExercisesResultCount(filtered: List<Exercise>) {
    Text(
        "Найдено: ${filtered.size}",
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
