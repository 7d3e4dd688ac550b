/*
 * Wraps the focus view in a rounded, outlined card that fills its box, and picks compact sizing
 * from the box's height. The state holders for seconds left, the finished and haptic flags and the
 * running flag pass unchanged to QuickToolFocusContent, so the caller owns them and this layer
 * does not touch them.
 */
package com.example.men.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.men.ui.guide.guideTarget

@Composable
internal fun BoxWithConstraintsScope.QuickToolFocusSurfaceContent(
    colors: ColorScheme,
    accentColor: Color,
    tool: QuickTool,
    display: FocusDisplay,
    boxPhaseColors: List<Color>,
    onStop: () -> Unit,
    left: MutableIntState,
    finishedFired: MutableState<Boolean>,
    lastHapticPhase: MutableState<Int>,
    totalSeconds: Int,
    running: MutableState<Boolean>,
) {
    // Short screens get the compact text sizes.
    val compact = maxHeight < 650.dp
    Surface(
        modifier = Modifier.fillMaxSize().guideTarget("recovery_timer"),
        shape = RoundedCornerShape(24.dp),
        color = colors.surface,
        border = BorderStroke(1.dp, colors.outlineVariant),
    ) {
        // Only compact is computed here, from maxHeight: a 600dp box gives true and a 700dp box
        // gives false. Every other argument is forwarded as given.
        QuickToolFocusContent(
            accentColor = accentColor,
            tool = tool,
            display = display,
            boxPhaseColors = boxPhaseColors,
            compact = compact,
            onStop = onStop,
            colors = colors,
            left = left,
            finishedFired = finishedFired,
            lastHapticPhase = lastHapticPhase,
            totalSeconds = totalSeconds,
            running = running,
        )
    }
}
