/*
 * Draws a placeholder thumbnail for an exercise: a gradient background fills the given bounds, and
 * a round, slightly see-through disc in the middle holds one icon. rememberNoGifSpec picks the
 * icon, tint and gradient first by exact exercise id and then by category. It takes colours from
 * the current Material color scheme and caches the result. softGradient builds every background
 * from a container colour that blends into surfaceVariant, so the looks differ only in the icon
 * and in which primary, secondary or tertiary colours they use.
 */
package com.example.men.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Air
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.SelfImprovement
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.example.men.exercises.Exercise
import com.example.men.exercises.ExerciseCategory

@Composable
fun NoGifThumb(exercise: Exercise, modifier: Modifier = Modifier) {
    // The spec is rebuilt only when the exercise id, category or color scheme changes, so
    // recomposing with the same exercise reuses the cached spec.
    val spec = rememberNoGifSpec(exercise)

    // fillMaxSize is chained after the caller's modifier, so the thumbnail fills whatever size the
    // caller's constraints allow; the caller has to bound it.
    Box(
        modifier = modifier.fillMaxSize().background(spec.background),
        contentAlignment = Alignment.Center
    ) {
        // Surface colour at 0.88 alpha lets a little of the gradient show through the disc.
        Surface(
            shape = CircleShape,
            color = MaterialTheme.colorScheme.surface.copy(alpha = 0.88f)
        ) {
            Box(modifier = Modifier.size(52.dp), contentAlignment = Alignment.Center) {
                // A null content description marks the icon as decorative, so accessibility
                // services skip it; the 26dp icon sits centred at half the width of the 52dp disc.
                Icon(
                    imageVector = spec.icon,
                    contentDescription = null,
                    tint = spec.tint,
                    modifier = Modifier.size(26.dp)
                )
            }
        }
    }
}

// Known exercise ids get a fixed look; anything else falls back to its category.
@Composable
private fun rememberNoGifSpec(exercise: Exercise): NoGifSpec {
    val cs = MaterialTheme.colorScheme

    // Keying on cs means a theme change, such as light to dark, rebuilds the spec with the new
    // colours instead of keeping the old ones.
    return remember(exercise.id, exercise.category, cs) {
        // Id matches win over category: an exercise with id sleep_wind_down gets the Bedtime look
        // even if its category is BREATHING.
        when (exercise.id) {
            "box_breathing",
            "box_breathing_2min",
            "coherent_breathing",
            "physiological_sigh",
            "breath_4_7_8" -> NoGifSpec(
                icon = Icons.Filled.Air,
                tint = cs.primary,
                background = softGradient(cs.primaryContainer, cs.surfaceVariant)
            )
            "grounding_5_4_3_2_1" -> NoGifSpec(
                icon = Icons.Filled.SelfImprovement,
                tint = cs.primary,
                background = softGradient(cs.primaryContainer, cs.surfaceVariant)
            )
            "sleep_wind_down" -> NoGifSpec(
                icon = Icons.Filled.Bedtime,
                tint = cs.tertiary,
                background = softGradient(cs.tertiaryContainer, cs.surfaceVariant)
            )
            "panic_orientation" -> NoGifSpec(
                icon = Icons.Filled.WarningAmber,
                tint = cs.secondary,
                background = softGradient(cs.secondaryContainer, cs.surfaceVariant)
            )
            else -> when (exercise.category) {
                // This inner when has no else, so as an expression it must cover every
                // ExerciseCategory value; adding a category needs a new branch here.
                ExerciseCategory.BREATHING -> NoGifSpec(
                    icon = Icons.Filled.Air,
                    tint = cs.primary,
                    background = softGradient(cs.primaryContainer, cs.surfaceVariant)
                )
                // These three categories share one fitness icon and the primary colours.
                ExerciseCategory.STRENGTH,
                ExerciseCategory.BODY,
                ExerciseCategory.MOBILITY -> NoGifSpec(
                    icon = Icons.Filled.FitnessCenter,
                    tint = cs.primary,
                    background = softGradient(cs.primaryContainer, cs.surfaceVariant)
                )
                ExerciseCategory.FOCUS -> NoGifSpec(
                    icon = Icons.Filled.SelfImprovement,
                    tint = cs.primary,
                    background = softGradient(cs.primaryContainer, cs.surfaceVariant)
                )
                ExerciseCategory.SLEEP -> NoGifSpec(
                    icon = Icons.Filled.Bedtime,
                    tint = cs.tertiary,
                    background = softGradient(cs.tertiaryContainer, cs.surfaceVariant)
                )
                ExerciseCategory.PANIC -> NoGifSpec(
                    icon = Icons.Filled.WarningAmber,
                    tint = cs.secondary,
                    background = softGradient(cs.secondaryContainer, cs.surfaceVariant)
                )
            }
        }
    }
}

/**
 * Brush.linearGradient with no start or end runs diagonally from the top-left to the bottom-right
 * of the drawn area; both stops are at 0.95 alpha, so whatever is behind shows faintly.
 */
private fun softGradient(
    a: androidx.compose.ui.graphics.Color,
    b: androidx.compose.ui.graphics.Color
): Brush = Brush.linearGradient(
    listOf(
        a.copy(alpha = 0.95f),
        b.copy(alpha = 0.95f)
    )
)
