package com.example.men.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// The shared spacing scale that screens read through MaterialTheme.spacing.
data class AppSpacing(
    val card: Dp = 16.dp,
    val screenHorizontal: Dp = 16.dp,
    val screenVertical: Dp = 12.dp,
    val gap8: Dp = 8.dp,
    val gap10: Dp = 10.dp,
    val gap12: Dp = 12.dp,
    val gap16: Dp = 16.dp,
)

private val DefaultSpacing = AppSpacing()

val MaterialTheme.spacing: AppSpacing
    get() = DefaultSpacing
