package com.example.men.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Headline, caption and colours applied together to the timer.
 */
data class AiTimerTone(
    val headline: String,
    val caption: String,
    val progressColor: Color,
    val cardBrush: Brush
)
