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
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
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
    cardElevation: CardElevation? = null,
    containerColor: Color = MaterialTheme.colorScheme.surface,
    cardColors: CardColors? = null,
    // Same as contentPadding / elevationOverride / containerColor; when given they win.
    padding: PaddingValues? = null,
    elevation: Dp? = null,
    color: Color? = null,
    containerColorOverride: Color? = null,
    // Without an explicit elevation: 4.dp when elevated, else flat.
    elevated: Boolean = true,
    // Tints the fill toward the primary colour.
    tonalElevation: Boolean = false,
    // Draws the border even when bordered is false.
    outlined: Boolean = false,
    borderColor: Color? = null,
    // A 4.dp primary bar along the start edge.
    accentBar: Boolean = false,
    // The least height of the card; compact cards and list items have none.
    minHeight: Dp = 56.dp,
    compact: Boolean = false,
    listItem: Boolean = false,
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
    // A translucent fill is laid over the surface first, since the shine below sets its own alpha.
    val fill = (containerColorOverride ?: color ?: cardColors?.containerColor ?: containerColor).compositeOver(colorScheme.surface).let {
        if (tonalElevation) lerp(it, colorScheme.primary, if (isDarkSurface) 0.08f else 0.06f) else it
    }
    val tone = if (isDarkSurface) {
        // In dark themes the container moves 10% toward surfaceVariant; in light themes it moves
        // 6%.
        lerp(fill, colorScheme.surfaceVariant, 0.10f)
    } else {
        lerp(fill, colorScheme.surfaceVariant, 0.06f)
    }
    // The border is outlineVariant pulled 30% (dark) or 40% (light) toward the background to
    // soften it.
    val stroke = borderColor ?: lerp(
        colorScheme.outlineVariant,
        colorScheme.background,
        if (isDarkSurface) 0.30f else 0.40f
    )
    val borderStroke = if (bordered || outlined) {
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

    // A Dp given wins over a CardElevation; with neither, elevated picks 4.dp or 0.dp.
    val appliedElevation = (elevation ?: elevationOverride)?.let { CardDefaults.cardElevation(defaultElevation = it) }
        ?: cardElevation
        ?: CardDefaults.cardElevation(defaultElevation = if (elevated) 4.dp else 0.dp)
    val accentColor = colorScheme.primary

    // The container is transparent so that the gradient Box supplies the visible fill inside the
    // shape and border.
    val defaultColors = CardDefaults.cardColors(
        containerColor = Color.Transparent,
        contentColor = cardColors?.contentColor ?: MaterialTheme.colorScheme.onSurface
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
                .then(
                    if (accentBar) Modifier.drawBehind {
                        drawRect(accentColor, size = Size(4.dp.toPx(), size.height))
                    } else Modifier
                )
        ) {
            // Box takes the size of its largest child, so this band (minHeight tall) keeps the card
            // at least that tall. It is drawn before the Column, so the content paints over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (compact || listItem) 0.dp else minHeight)
                    .background(highlightBrush)
            )
            Column(
                modifier = Modifier.padding(padding ?: contentPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                content()
            }
        }
    }
}
