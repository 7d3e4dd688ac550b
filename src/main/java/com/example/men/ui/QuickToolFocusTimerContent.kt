/*
 * Lays out the timer's current phase as a centered column: a fixed "now" heading, the current
 * action, the seconds left with their unit, a hint and a progress bar. All content comes from the
 * FocusDisplay passed in, and nothing is held as state. The compact flag only switches between two
 * size sets, and the accent color marks the heading, the count and the bar.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun QuickToolFocusTimerContent(
    display: FocusDisplay,
    compact: Boolean,
    colors: ColorScheme,
    accentColor: Color,
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = "СЕЙЧАС",
            fontSize = 14.sp,
            fontWeight = FontWeight.ExtraBold,
            color = accentColor,
        )
        // The action and the hint stop at two lines with an ellipsis, so long text cannot push the
        // counter and the bar off a short card.
        Text(
            text = display.action,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Black,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            fontSize = if (compact) 38.sp else 46.sp,
            lineHeight = if (compact) 39.sp else 47.sp,
        )
        // Bottom alignment keeps the small unit low beside the large number, and the unit's 8dp
        // bottom padding raises it to sit level with the digits.
        Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                text = display.seconds.toString(),
                fontWeight = FontWeight.Black,
                color = accentColor,
                fontSize = if (compact) 52.sp else 64.sp,
                lineHeight = if (compact) 54.sp else 66.sp,
            )
            Text(
                text = "сек",
                modifier = Modifier.padding(bottom = 8.dp),
                fontSize = 16.sp,
                color = accentColor,
                fontWeight = FontWeight.Bold,
            )
        }
        Text(
            text = display.hint,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.SemiBold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            fontSize = if (compact) 15.sp else 17.sp,
            lineHeight = if (compact) 19.sp else 22.sp,
        )
        // A fixed 7dp gap separates the hint from the bar at both sizes.
        Spacer(Modifier.height(7.dp))
        // Progress is passed as a lambda and read when the bar draws. It is a 0 to 1 fraction, so
        // 0.25 fills a quarter of the width.
        LinearProgressIndicator(
            progress = { display.progress },
            modifier = Modifier.fillMaxWidth(),
            color = accentColor,
            trackColor = colors.onSurface.copy(alpha = 0.08f),
        )
    }
}
