package com.example.men.ui.guide

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.example.men.R
import com.example.men.ui.components.AppSurfaceCard
import kotlin.math.roundToInt

/**
 * Overlay for one guide step: a dimmed screen with a rounded hole around targetRect,
 * touch-blocking strips around that hole, a skip button, and a card with the step's title and text
 * placed beside the hole; with a null targetRect the whole screen is dimmed and the card is
 * centered. stepNumber and totalSteps only matter when step.stepLabel is null, and preferAbove
 * only changes the choice when the bubble fits above.
 */
@Composable
fun CoachMarkOverlay(
    step: CoachMarkStep,
    targetRect: Rect?,
    onSkip: () -> Unit,
    stepNumber: Int? = null,
    totalSteps: Int? = null,
    preferAbove: Boolean = false
) {
    val statusInset = WindowInsets.statusBars.asPaddingValues()
    val density = LocalDensity.current
    val scrimColor = MaterialTheme.colorScheme.scrim.copy(alpha = 0.66f)
    // Pixels added around each side of targetRect, so the hole and the blockers sit slightly
    // outside the target; holeCorner is that hole's corner radius in pixels.
    val holePadding = with(density) { 10.dp.toPx() }
    val holeCorner = with(density) { 18.dp.toPx() }
    val maxBubbleWidth = 340.dp
    val minMargin = 12.dp
    val gap = 14.dp
    // Measured bubble size, Zero until the card has been laid out once; the placement code falls
    // back to an estimated height until onGloballyPositioned fills it in and triggers a
    // recomposition.
    var bubbleSizePx by remember { mutableStateOf(IntSize.Zero) }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
    ) {
        // On narrow screens the bubble spans the width minus 20dp on each side and is centered,
        // instead of following the target horizontally.
        val isCompact = maxWidth <= 420.dp
        val maxBubbleWidthDp = if (isCompact) maxWidth - 40.dp else maxBubbleWidth
        val margin = if (isCompact) 20.dp else minMargin
        val maxWidthPx = with(density) { maxWidth.toPx() }
        val maxHeightPx = with(density) { maxHeight.toPx() }
        val marginPx = with(density) { margin.toPx() }
        val gapPx = with(density) { gap.toPx() }
        val maxBubbleWidthPx = with(density) { maxBubbleWidthDp.toPx() }

        // Target grown by holePadding on every side; drawDimWithHole grows the rectangle by the
        // same amount, so the blocker strips line up with the visible hole.
        val expandedRect = remember(targetRect) {
            targetRect?.let {
                Rect(
                    left = it.left - holePadding,
                    top = it.top - holePadding,
                    right = it.right + holePadding,
                    bottom = it.bottom + holePadding
                )
            }
        }

        // Scrim at z 0, blockers at z 1, and the skip button and bubble at z 3, so the last two
        // stay above the strips and remain tappable.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind { drawDimWithHole(targetRect, holePadding, holeCorner, scrimColor) }
                .zIndex(0f)
        )

        // Four boxes around the hole swallow touches outside the highlighted area
        if (expandedRect != null) {
            // Hole edges clamped to the screen so each strip's size is zero or more when the
            // target reaches past an edge.
            val holeTop = expandedRect.top.coerceAtLeast(0f)
            val holeBottom = expandedRect.bottom.coerceIn(0f, maxHeightPx)
            val holeLeft = expandedRect.left.coerceAtLeast(0f)
            val holeRight = expandedRect.right.coerceIn(0f, maxWidthPx)
            // Top strip: full width, from the screen top down to the hole top.
            BlockerBox(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset { IntOffset(0, 0) }
                    .width(with(density) { maxWidthPx.toDp() })
                    .height(with(density) { holeTop.toDp() })
                    .zIndex(1f)
            )
            // Bottom strip: full width, from the hole bottom to the screen bottom.
            BlockerBox(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset { IntOffset(0, holeBottom.roundToInt()) }
                    .width(with(density) { maxWidthPx.toDp() })
                    .height(with(density) { (maxHeightPx - holeBottom).coerceAtLeast(0f).toDp() })
                    .zIndex(1f)
            )
            // Left strip: hole height, from the left edge to the hole's left side.
            BlockerBox(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset { IntOffset(0, holeTop.roundToInt()) }
                    .width(with(density) { holeLeft.toDp() })
                    .height(with(density) { expandedRect.height.coerceAtLeast(0f).toDp() })
                    .zIndex(1f)
            )
            // Right strip: hole height, from the hole's right side to the right edge.
            BlockerBox(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset { IntOffset(holeRight.roundToInt(), holeTop.roundToInt()) }
                    .width(with(density) { (maxWidthPx - holeRight).coerceAtLeast(0f).toDp() })
                    .height(with(density) { expandedRect.height.coerceAtLeast(0f).toDp() })
                    .zIndex(1f)
            )
        }

        // Skip button pinned top-right, pushed below the status bar inset plus 10dp.
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = statusInset.calculateTopPadding() + 10.dp, end = 12.dp)
                .zIndex(3f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = onSkip
            ) {
                Text(stringResource(R.string.coachmark_skip))
            }
        }

        if (targetRect != null && expandedRect != null) {
            // Until the card has been measured its height is taken as 140dp, so the first frame
            // can be placed before the real size is known.
            val bubbleHeight = if (bubbleSizePx.height > 0) bubbleSizePx.height.toFloat() else with(density) { 140.dp.toPx() }
            // Bubble width never leaves less than a margin on either side, e.g. a 340dp limit on a
            // 300dp-wide screen with 12dp margins gives 276dp.
            val bubbleWidth = maxBubbleWidthPx.coerceAtMost(maxWidthPx - marginPx * 2)
            val centeredLeft = targetRect.center.x - bubbleWidth / 2f
            val left = if (isCompact) {
                ((maxWidthPx - bubbleWidth) / 2f).coerceAtLeast(marginPx)
            } else {
                // Bubble centered on the target, clamped between the margins; with density 1, a
                // 600 width, 340 bubble and target center at 580 give centeredLeft 410, clamped to
                // 600-12-340 = 248. The upper bound is raised to marginPx if the bubble would not
                // fit at all.
                centeredLeft.coerceIn(marginPx, (maxWidthPx - marginPx - bubbleWidth).coerceAtLeast(marginPx))
            }
            val right = left + bubbleWidth

            // Two candidate tops, each gapPx away from the padded hole: directly below it or
            // directly above it.
            val belowTop = expandedRect.bottom + gapPx
            val aboveTop = expandedRect.top - gapPx - bubbleHeight
            val maxBottom = maxHeightPx - marginPx

            // Example with density 1, height 800, margin 12 and bubble 140: a hole from 600 to 700
            // gives belowTop 714, which ends at 854 past 788 so it does not fit, while aboveTop
            // 446 is at least 12, so above fits.
            val fitsBelow = belowTop + bubbleHeight <= maxBottom
            val fitsAbove = aboveTop >= marginPx

            // Below wins unless preferAbove is set and above fits; when neither side fits, the
            // below position is clamped inside the screen margins, which may cover the hole.
            var top = when {
                preferAbove && fitsAbove -> aboveTop
                fitsBelow -> belowTop
                fitsAbove -> aboveTop
                else -> {
                    belowTop.coerceIn(marginPx, (maxBottom - bubbleHeight).coerceAtLeast(marginPx))
                }
            }

            // Keep the bubble from covering the highlighted area
            val bubbleRect = Rect(left, top, right, top + bubbleHeight)
            // A bubble overlapping the padded hole is first tried above the hole, clamped to the
            // top margin; if that still overlaps, it goes below the hole, clamped so its bottom
            // stays inside the margin.
            if (bubbleRect.overlaps(expandedRect)) {
                val altTop = (expandedRect.top - gapPx - bubbleHeight).coerceAtLeast(marginPx)
                val altBottom = altTop + bubbleHeight
                top = if (!Rect(left, altTop, right, altBottom).overlaps(expandedRect)) {
                    altTop
                } else {
                    (expandedRect.bottom + gapPx).coerceAtMost((maxBottom - bubbleHeight).coerceAtLeast(marginPx))
                }
            }

            val bubbleShape = RoundedCornerShape(20.dp)
            // The card is capped at maxBubbleWidthDp and 240dp high; its measured size feeds back
            // into bubbleSizePx, so the next composition places it with its real height.
            AppSurfaceCard(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .offset { IntOffset(left.roundToInt(), top.roundToInt()) }
                    .widthIn(max = maxBubbleWidthDp)
                    .heightIn(max = 240.dp)
                    .onGloballyPositioned { bubbleSizePx = it.size }
                    .zIndex(3f),
                contentPadding = PaddingValues(0.dp),
                shape = bubbleShape,
                elevation = 10.dp,
                color = MaterialTheme.colorScheme.surface
            ) {
                // Fallback label built from stepNumber and totalSteps, used only when the step has
                // no label of its own and both numbers are given; with neither, no label is shown.
                val stepLabel = step.stepLabel ?: if (stepNumber != null && totalSteps != null) {
                    "\u0428\u0430\u0433 $stepNumber \u0438\u0437 $totalSteps"
                } else null
                Column(
                    modifier = Modifier
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(
                                    MaterialTheme.colorScheme.surface,
                                    MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.35f)
                                )
                            )
                        )
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    if (stepLabel != null) {
                        Surface(
                            shape = MaterialTheme.shapes.small,
                            color = MaterialTheme.colorScheme.surfaceVariant,
                            tonalElevation = 0.dp,
                            shadowElevation = 0.dp
                        ) {
                            Text(
                                text = stepLabel,
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
                                style = MaterialTheme.typography.labelLarge,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                    }
                    Text(step.title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    Text(step.text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
        } else {
            // Centered card with no target: no placement math, and text is center-aligned.
            Surface(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(16.dp)
                    .zIndex(3f),
                shape = RoundedCornerShape(18.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 6.dp,
                shadowElevation = 8.dp
            ) {
                // Same label rule as the anchored bubble.
                val stepLabel = step.stepLabel ?: if (stepNumber != null && totalSteps != null) {
                    "\u0428\u0430\u0433 $stepNumber \u0438\u0437 $totalSteps"
                } else null
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (stepLabel != null) {
                        Text(
                            text = stepLabel,
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Text(step.title, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleMedium)
                    Text(step.text, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
                }
            }
        }
    }
}

/**
 * Transparent box that takes pointer input so touches on the dimmed area outside the hole are
 * handled here.
 */
@Composable
private fun BlockerBox(modifier: Modifier) {
    Box(
        modifier = modifier.pointerInput(Unit) {
            // Both handlers are empty, so a press or tap on a strip triggers nothing.
            detectTapGestures(onPress = {}, onTap = {})
        }
    )
}

/**
 * Paints the scrim over the whole draw area, leaving targetRect plus holePadding clear as a
 * rounded rectangle.
 */
private fun DrawScope.drawDimWithHole(
    targetRect: Rect?,
    holePadding: Float,
    holeCorner: Float,
    scrimColor: Color
) {
    // No target means a plain full-screen dim without a hole.
    if (targetRect == null) {
        drawRect(scrimColor)
        return
    }
    val hole = Rect(
        left = targetRect.left - holePadding,
        top = targetRect.top - holePadding,
        right = targetRect.right + holePadding,
        bottom = targetRect.bottom + holePadding
    )
    // Even-odd fill leaves the rounded hole undimmed
    val path = Path().apply {
        // With even-odd filling, points inside both the full rectangle and the rounded hole are
        // covered twice and stay unfilled, which cuts the hole out of the scrim.
        fillType = PathFillType.EvenOdd
        addRect(Rect(Offset.Zero, size))
        addRoundRect(RoundRect(hole, CornerRadius(holeCorner, holeCorner)))
    }
    drawPath(path, scrimColor)
}
