/*
 * Draws the card for one tour step, pushed by a pixel offset to just below the target's bounds,
 * with the step title, body, a step counter and a fixed hint line. The rect is in pixels, like the
 * bounds kept by TourTargets.
 */
package com.example.men.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

@Composable
fun DefaultTourTooltip(
    step: TourStep,
    rect: Rect?,
    stepIndex: Int,
    stepCount: Int
) {
    // простая логика позиционирования: ставим под таргетом
    val xPx = ((rect?.left ?: 20f) + 0f).roundToInt()
    // With no rect the card sits 20 px from the left and 220 px from the top; with a rect bottom
    // of 300.4, y = 314.4 rounds to 314.
    val yPx = ((rect?.bottom ?: 220f) + 14f).roundToInt()

    Box(
        modifier = Modifier
            .offset { IntOffset(xPx, yPx) }
            .padding(8.dp)
            .widthIn(max = 320.dp)
    ) {
        AppSurfaceCard {
            Column(modifier = Modifier.padding(14.dp)) {
                Text(step.title, style = MaterialTheme.typography.titleMedium)
                Text(step.body, modifier = Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)

                Spacer(Modifier.padding(top = 10.dp))
                Row {
                    // stepIndex counts from zero, so index 0 of 5 shows 1/5.
                    Text("Шаг ${stepIndex + 1}/$stepCount", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                Text("Нажми подсвеченный элемент • Долгое нажатие — пропустить", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(top = 6.dp))
            }
        }
    }
}
