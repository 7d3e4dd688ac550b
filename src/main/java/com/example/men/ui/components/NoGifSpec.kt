/*
 * Holds the icon, its tint and the background brush for one exercise thumbnail.
 */
package com.example.men.ui.components

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector

internal data class NoGifSpec(
    val icon: ImageVector,
    val tint: androidx.compose.ui.graphics.Color,
    val background: Brush
)
