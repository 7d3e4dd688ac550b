/*
 * Returns lazy-list item content that draws a MoreRow with the AutoAwesome icon, fixed Russian
 * texts and the caller's restart callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.runtime.Composable

/**
 * The same icon appears on the intake and pricing rows; onRestartGuide is passed through as
 * onClick unchanged.
 */
internal fun RestartGuideRowItem(
    onRestartGuide: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    MoreRow(
        icon = Icons.Filled.AutoAwesome,
        title = "Повторить гайд",
        subtitle = "Запустить пошаговые подсказки заново",
        onClick = onRestartGuide
    )
}
