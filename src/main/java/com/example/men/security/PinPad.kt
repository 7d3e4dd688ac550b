/*
 * Draws a numeric PIN entry screen: PinDots shows how many digits have been typed, and PinPad is a
 * keypad that only reports presses through callbacks. Neither composable holds the PIN, so the
 * caller keeps the string, appends or trims it in response to onDigit and onBackspace, and passes
 * the updated value back to PinDots to redraw. PinPad and Key both build their buttons from
 * AppSurfaceCard.
 */
package com.example.men.security

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing

@Composable
fun PinDots(
    pin: String,
    count: Int = 4,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // One dot is drawn per slot in count, not per entered digit, so digits beyond count get no
        // dot of their own.
        repeat(count) { i ->
            val filled = i < pin.length
            // Empty slots use the surface colour, so the outline border is what keeps them visible
            // against the background.
            Surface(
                modifier = Modifier.size(14.dp),
                shape = CircleShape,
                color = if (filled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                content = {}
            )
        }
    }
}

@Composable
fun PinPad(
    onDigit: (Int) -> Unit,
    onBackspace: () -> Unit,
    onBiometric: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // The same theme gap10 spaces both the rows and the keys within each row, which keeps the grid
    // evenly spaced in both directions.
    val gap = MaterialTheme.spacing
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(gap.gap10),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Each key's label and the digit passed to onDigit are written separately, so any change
        // to one must be matched in the other.
        Row(horizontalArrangement = Arrangement.spacedBy(gap.gap10), verticalAlignment = Alignment.Top) {
            Key("1") { onDigit(1) }
            Key("2") { onDigit(2) }
            Key("3") { onDigit(3) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(gap.gap10), verticalAlignment = Alignment.Top) {
            Key("4") { onDigit(4) }
            Key("5") { onDigit(5) }
            Key("6") { onDigit(6) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(gap.gap10), verticalAlignment = Alignment.Top) {
            Key("7") { onDigit(7) }
            Key("8") { onDigit(8) }
            Key("9") { onDigit(9) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(gap.gap10), verticalAlignment = Alignment.CenterVertically) {
            // Biometric key is disabled when no biometric handler is given
            AppSurfaceCard(
                modifier = Modifier.size(84.dp),
                onClick = { onBiometric?.invoke() },
                contentPadding = PaddingValues(0.dp),
                enabled = onBiometric != null,
                elevation = 0.dp
            ) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Icon(
                        imageVector = Icons.Filled.Fingerprint,
                        contentDescription = "Биометрия",
                        tint = if (onBiometric != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.size(28.dp)
                    )
                }
            }
            // Zero sits in the middle column, between the biometric and backspace keys.
            Key("0") { onDigit(0) }
            // This key has the same 84 dp size as the digit keys, so the bottom row lines up with
            // the three rows above it.
            AppSurfaceCard(
                modifier = Modifier.size(84.dp),
                onClick = onBackspace,
                contentPadding = PaddingValues(0.dp),
                elevation = 0.dp
            ) {
                Icon(
                    imageVector = Icons.Filled.Backspace,
                    contentDescription = "Удалить",
                    tint = MaterialTheme.colorScheme.error
                )
            }
        }
    }
}

@Composable
private fun Key(text: String, onClick: () -> Unit) {
    // Every digit key is a fixed 84 dp square with no padding, so the label is centred by the Box
    // rather than by the card.
    AppSurfaceCard(
        modifier = Modifier.size(84.dp),
        onClick = onClick,
        contentPadding = PaddingValues(0.dp),
        elevation = 0.dp
    ) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(text, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 1.dp))
        }
    }
}
