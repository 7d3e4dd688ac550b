/*
 * Draws a PIN entry UI in Jetpack Compose: a row of dots showing how many digits have been
 * entered, and a 3x4 keypad that reports taps through callbacks. The keypad keeps no PIN state
 * itself, so the caller holds the entered digits, passes their count to PinDots and decides
 * through the enabled flag whether PinPad accepts taps. Each grid cell is a Key value, and PinPad
 * maps digits to PadButton, backspace to PadIconButton and the empty cell to a spacer. Both button
 * kinds share the same square surface, ripple-free clicks and alpha dimming when disabled.
 */
package com.example.men.security

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Fills the first `filled` of `total` dots: filled = 2, total = 4 gives two solid dots then two
 * rings. A `filled` above `total` fills every dot, zero or negative shows only rings, and a
 * `total` of zero or less draws nothing.
 */
@Composable
fun PinDots(filled: Int, total: Int = 4, modifier: Modifier = Modifier) {
    // Read here, outside the Canvas draw lambda, because the theme getter is composable and cannot
    // be called from DrawScope.
    val cs = MaterialTheme.colorScheme
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        repeat(total) { idx ->
            val isOn = idx < filled
            Canvas(modifier = Modifier.size(12.dp)) {
                if (isOn) {
                    drawCircle(color = cs.primary)
                } else {
                    // Stroke width is in pixels, so the ring thickness does not scale with screen
                    // density while the 12.dp circle does.
                    drawCircle(color = cs.outline, style = Stroke(width = 2.2f))
                }
            }
        }
    }
}

/**
 * Emits one callback per tap: onDigit with 0 to 9 for digit keys and onBackspace for the backspace
 * key, while enabled = false turns off every button and dims it.
 */
@Composable
fun PinPad(
    enabled: Boolean,
    onDigit: (Int) -> Unit,
    onBackspace: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 3x4 keypad grid: digits, with an empty cell and backspace around zero
    val keys = listOf(
        listOf(Key.D(1), Key.D(2), Key.D(3)),
        listOf(Key.D(4), Key.D(5), Key.D(6)),
        listOf(Key.D(7), Key.D(8), Key.D(9)),
        listOf(Key.Empty, Key.D(0), Key.Backspace)
    )

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        keys.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { key ->
                    when (key) {
                        // The empty cell still takes weight 1 and a square ratio, so zero stays in
                        // the middle column and the last row matches the others in height.
                        Key.Empty -> Spacer(modifier = Modifier.weight(1f).aspectRatio(1f))
                        is Key.D -> {
                            // weight(1f) on every cell splits each row into equal thirds, and the
                            // button then squares itself with aspectRatio.
                            PadButton(
                                text = key.d.toString(),
                                enabled = enabled,
                                onClick = { onDigit(key.d) },
                                modifier = Modifier.weight(1f)
                            )
                        }
                        Key.Backspace -> {
                            PadIconButton(
                                enabled = enabled,
                                onClick = onBackspace,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Sealed, so the when in PinPad covers digit, empty and backspace cells without an else branch.
 */
private sealed interface Key {
    data class D(val d: Int) : Key
    data object Empty : Key
    data object Backspace : Key
}

@Composable
private fun PadButton(
    text: String,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cs = MaterialTheme.colorScheme
    // Remembered so the same interaction source survives recomposition of this button.
    val interaction = remember { MutableInteractionSource() }

    // indication = null turns off the press ripple, so the only visible state change is the alpha
    // dimming chosen below from `enabled`.
    Surface(
        modifier = modifier
            .aspectRatio(1f)
            .clip(MaterialTheme.shapes.large)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                onClick = { onClick() }
            ),
        color = if (enabled) cs.surfaceVariant else cs.surfaceVariant.copy(alpha = 0.35f),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = text,
                color = if (enabled) cs.onSurface else cs.onSurface.copy(alpha = 0.40f),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * Same square, clipped, ripple-free surface and disabled dimming as PadButton, but with a
 * backspace icon whose content description gives accessibility services a label.
 */
@Composable
private fun PadIconButton(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val cs = MaterialTheme.colorScheme
    val interaction = remember { MutableInteractionSource() }

    Surface(
        modifier = modifier
            .aspectRatio(1f)
            .clip(MaterialTheme.shapes.large)
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled,
                onClick = { onClick() }
            ),
        color = if (enabled) cs.surfaceVariant else cs.surfaceVariant.copy(alpha = 0.35f),
        tonalElevation = 0.dp,
        shadowElevation = 0.dp
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Filled.Backspace,
                contentDescription = "Backspace",
                tint = if (enabled) cs.onSurface else cs.onSurface.copy(alpha = 0.40f)
            )
        }
    }
}
