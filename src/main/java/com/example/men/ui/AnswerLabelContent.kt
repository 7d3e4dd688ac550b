/*
 * Draws an answer's label as semibold bodyLarge text. It is a RowScope extension, so it is called
 * inside a row such as the outlined button's content in AnswerItemContent.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

internal class AnswerLabelContent(private val answer: TherapyTestAnswer) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = answer.label,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
