/*
 * Renders a full-width header row for one exercise category in a lazy list item. The category
 * title sits on the left and the number of exercises in the passed list on the right.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.exercises.Exercise
import com.example.men.exercises.ExerciseCategory

@Composable
internal fun LazyItemScope.CategoryHeader(category: ExerciseCategory, list: List<Exercise>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            category.title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        // Only the list's size is shown, so an empty list displays 0. SpaceBetween keeps this
        // count at the far end of the row.
        Text(
            list.size.toString(),
            style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
