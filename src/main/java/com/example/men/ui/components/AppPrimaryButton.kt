/*
 * Draws a full-width, 54dp-tall clickable button with an optional leading icon and a bold label
 * over a vertical gradient built from the theme's secondary and primary colours. The outer Surface
 * handles clicks, the border, the shape and the shadow, but its own fill is transparent. The inner
 * Box clips to the same buttonShape and paints the gradient, so the fill lines up with the border.
 * When disabled, the gradient and border alphas are lowered and the shadow drops to zero.
 */
package com.example.men.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun AppPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: (@Composable () -> Unit)? = null,
) {
    val colorScheme = MaterialTheme.colorScheme
    val buttonShape = RoundedCornerShape(18.dp)
    // The lerp fractions blend each colour toward surface: the top stop is 84% secondary and 16%
    // surface, and the bottom is 90% primary and 10% surface. The disabled alphas (0.58 and 0.62)
    // give the faded look.
    val gradient = Brush.verticalGradient(
        listOf(
            lerp(colorScheme.secondary, colorScheme.surface, 0.16f).copy(alpha = if (enabled) 0.96f else 0.58f),
            lerp(colorScheme.primary, colorScheme.surface, 0.10f).copy(alpha = if (enabled) 0.98f else 0.62f),
        ),
    )
    val borderColor = colorScheme.primary.copy(alpha = if (enabled) 0.22f else 0.12f)

    // The transparent color lets the Box gradient show through, and passing enabled to Surface
    // keeps onClick from firing while disabled.
    Surface(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(54.dp),
        enabled = enabled,
        shape = buttonShape,
        color = Color.Transparent,
        border = BorderStroke(1.dp, borderColor),
        shadowElevation = if (enabled) 10.dp else 0.dp,
        tonalElevation = 0.dp,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(buttonShape)
                .background(gradient),
            contentAlignment = Alignment.Center,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (icon != null) {
                    // Providing onPrimary as LocalContentColor lets an Icon inside the slot take
                    // the label's colour without its own tint.
                    CompositionLocalProvider(LocalContentColor provides colorScheme.onPrimary, content = icon)
                    Spacer(Modifier.width(8.dp))
                }
                Text(
                    text = text,
                    color = colorScheme.onPrimary,
                    fontWeight = FontWeight.ExtraBold,
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
    }
}
