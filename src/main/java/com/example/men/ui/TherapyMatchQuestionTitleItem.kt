/*
 * Shows the title of a TherapyTestQuestion as one bold headline item in a lazy list. It reads only
 * question.title and keeps no state.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.TherapyMatchQuestionTitleItem(
    question: TherapyTestQuestion
) {
    // The 6dp vertical padding spaces the headline from the items around it.
    Text(
        question.title,
        style = MaterialTheme.typography.headlineSmall,
        fontWeight = FontWeight.Black,
        modifier = Modifier.padding(vertical = 6.dp)
    )
}
