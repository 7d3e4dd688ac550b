/*
 * Draws a row of PIN progress dots, where the first filled dots are marked as entered and the rest
 * stay empty.
 */
package com.example.men.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PinDots(
    filled: Int,
    total: Int = 4,
    modifier: Modifier = Modifier
) {
    val c = MaterialTheme.colorScheme
    // Top alignment lines up the larger filled dots and the smaller empty ones along their top
    // edges rather than their centres.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.Top
    ) {
        repeat(total) { index ->
            val isFilled = index < filled
            Surface(
                modifier = Modifier
                    .size(if (isFilled) 12.dp else 10.dp),
                shape = MaterialTheme.shapes.small,
                color = if (isFilled) c.onSurface else c.outlineVariant
            ) {}
        }
    }
}
