/*
 * Renders one lazy-list item: a question counter above a full-width progress bar. The counter text
 * and the bar's fill come from separate parameters, so the caller must keep questionIndex and
 * progress in step.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.TherapyMatchProgressItem(
    questionIndex: Int,
    progress: Float
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // questionIndex is zero-based. With index 0 and 8 questions this shows "Вопрос 1 из
        // 8". The total always comes from therapyQuestions, not from a parameter.
        Text(
            "Вопрос ${questionIndex + 1} из ${therapyQuestions.size}",
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold
        )
        // Material3 reads progress as a fraction from 0 to 1, so 0.25 fills a quarter of the
        // track. Nothing here derives it from questionIndex.
        LinearProgressIndicator(
            progress = { progress },
            modifier = Modifier
                .fillMaxWidth()
                .height(9.dp),
            color = MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )
    }
}
