package com.example.men.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun AppSurfaceCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 18.dp, vertical = 16.dp),
    enabled: Boolean = true,
    bordered: Boolean = true,
    shape: Shape = RoundedCornerShape(18.dp),
    elevationOverride: Dp? = null,
    cardElevation: CardElevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    containerColor: Color = MaterialTheme.colorScheme.surface,
    cardColors: CardColors? = null,
    content: @Composable () -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // remember keeps one interaction source across recompositions so ripple state survives.
    val interactionSource = remember { MutableInteractionSource() }
    // The card is clickable only with a non-null onClick and enabled set, so a disabled card shows
    // no ripple.
    val clickModifier = if (onClick != null && enabled) {
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = true),
            onClick = onClick
        )
    } else {
        Modifier
    }

    // A background luminance below 0.25 counts as dark, and this picks every blend amount below.
    val isDarkSurface = colorScheme.background.luminance() < 0.25f
    val tone = if (isDarkSurface) {
        // In dark themes the container moves 10% toward surfaceVariant; in light themes it moves
        // 6%.
        lerp(containerColor, colorScheme.surfaceVariant, 0.10f)
    } else {
        lerp(containerColor, colorScheme.surfaceVariant, 0.06f)
    }
    // The border is outlineVariant pulled 30% (dark) or 40% (light) toward the background to
    // soften it.
    val stroke = lerp(
        colorScheme.outlineVariant,
        colorScheme.background,
        if (isDarkSurface) 0.30f else 0.40f
    )
    val borderStroke = if (bordered) {
        BorderStroke(1.dp, stroke)
    } else {
        null
    }

    // Der Shell-Verlauf wird aus den Materialfarben abgeleitet
    val horizontalShine = Brush.verticalGradient(
        listOf(
            tone.copy(alpha = if (isDarkSurface) 0.95f else 0.985f),
            lerp(tone, colorScheme.surfaceVariant, if (isDarkSurface) 0.08f else 0.04f).copy(alpha = 0.985f)
        )
    )

    val highlightBrush = Brush.verticalGradient(
        listOf(
            Color.White.copy(alpha = if (isDarkSurface) 0.022f else 0.012f),
            Color.Transparent
        )
    )

    // A null override falls back to 4.dp.
    val appliedElevation = elevationOverride?.let { CardDefaults.cardElevation(defaultElevation = it) }
        ?: CardDefaults.cardElevation(defaultElevation = 4.dp)

    // The container is transparent so that the gradient Box supplies the visible fill inside the
    // shape and border.
    val defaultColors = CardDefaults.cardColors(
        containerColor = Color.Transparent,
        contentColor = MaterialTheme.colorScheme.onSurface
    )

    Card(
        modifier = modifier
            .fillMaxWidth()
            .then(clickModifier),
        shape = shape,
        colors = defaultColors,
        elevation = appliedElevation,
        border = borderStroke
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(horizontalShine)
        ) {
            // Box takes the size of its largest child, so this 56dp band keeps the card at least
            // 56dp tall. It is drawn before the Column, so the content paints over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(highlightBrush)
            )
            Column(
                modifier = Modifier.padding(contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                content()
            }
        }
    }
}
