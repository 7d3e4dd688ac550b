/*
 * Shows primary text as a single-line label within a Row scope.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

@Composable
fun RowScope.PrimaryLabel(primaryText: String) {
    // Overflowing text is truncated with an ellipsis, not wrapped.
    Text(
        text = primaryText,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
