/*
 * Builds the label that ModeSegmentedButtons gives each segment, where equal weights can leave a
 * long title too little width.
 */
package com.example.men.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

// Single-line, ellipsized title of a mode segment.
internal class ModeSegmentTitle(
    private val mode: RecoveryMode
) {
    @Composable
    operator fun invoke() {
        Text(text = mode.title, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}
