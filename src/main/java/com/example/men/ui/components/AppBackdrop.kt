package com.example.men.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.lerp

// Full-screen background drawn behind a screen's content: the theme background with a soft tint
// of primaryContainer toward the bottom.
@Composable
fun AppBackdrop(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    val brush = Brush.verticalGradient(
        listOf(
            colorScheme.background,
            lerp(colorScheme.background, colorScheme.primaryContainer, 0.18f),
        )
    )
    Box(modifier = modifier.fillMaxSize().background(brush), content = content)
}
