/*
 * Chooses the focus timer's button caption from the seconds left and the running flag, and shows
 * it as bold 17sp text in the caller's row.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.QuickToolFocusButtonLabel(
    remainingSeconds: Int,
    running: Boolean
) {
    Text(
        when {
            // Zero or fewer seconds come first, so a finished timer offers a restart even while
            // still flagged running.
            remainingSeconds <= 0 -> "Сначала"
            running -> "Пауза"
            else -> "Продолжить"
        },
        fontWeight = FontWeight.Bold,
        fontSize = 17.sp,
    )
}
