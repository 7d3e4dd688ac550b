/*
 * Draws a phone-style PIN pad and forwards each press to caller-supplied callbacks without keeping
 * any state, so the caller owns the entered PIN and any length limit. PinKeypad stacks three digit
 * rows built by KeypadRow, then a bottom row holding a blank cell, zero and backspace. Every cell
 * is drawn by KeypadButton or KeypadEmpty, which use the same width-to-height ratio so all four
 * rows line up.
 */
package com.example.men.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * onDigit receives the pressed digit as an Int from 0 to 9, while onBackspace takes no argument,
 * so removing a digit is left to the caller.
 */
@Composable
fun PinKeypad(
    onDigit: (Int) -> Unit,
    onBackspace: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        KeypadRow(1, 2, 3, onDigit)
        KeypadRow(4, 5, 6, onDigit)
        KeypadRow(7, 8, 9, onDigit)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Putting the blank cell first places 0 in the middle column under 8, with backspace
            // under 9.
            KeypadEmpty(Modifier.weight(1f))
            KeypadButton(Modifier.weight(1f), onClick = { onDigit(0) }) {
                Text("0", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
            }
            KeypadButton(Modifier.weight(1f), onClick = onBackspace) {
                Text("⌫", fontWeight = FontWeight.Black, style = MaterialTheme.typography.titleLarge)
            }
        }
    }
}

/**
 * Each button gets weight 1f, so the three split the row width equally after the two 10dp gaps,
 * and each click passes its own digit to onDigit.
 */
@Composable
private fun KeypadRow(
    digit1: Int,
    digit2: Int,
    digit3: Int,
    onDigit: (Int) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        KeypadButton(Modifier.weight(1f), onClick = { onDigit(digit1) }) {
            Text("$digit1", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
        }
        KeypadButton(Modifier.weight(1f), onClick = { onDigit(digit2) }) {
            Text("$digit2", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
        }
        KeypadButton(Modifier.weight(1f), onClick = { onDigit(digit3) }) {
            Text("$digit3", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
        }
    }
}

@Composable
private fun KeypadButton(
    modifier: Modifier,
    onClick: () -> Unit,
    content: @Composable () -> Unit
) {
    // Height follows width at 1.25 to 1, so a key 100dp wide is 80dp tall; the width itself comes
    // from the weight in the caller's modifier.
    AppSurfaceCard(
        modifier = modifier.aspectRatio(1.25f),
        contentPadding = PaddingValues(0.dp),
        elevation = 0.dp,
        onClick = onClick
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 14.dp, horizontal = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            content()
        }
    }
}

// Blank cell that keeps the bottom row aligned with the digit grid.
@Composable
private fun KeypadEmpty(modifier: Modifier) {
    Box(modifier.aspectRatio(1.25f))
}
