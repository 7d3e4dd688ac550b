/*
 * Shows the onboarding goal picker: a title, a wrapping row of filter chips built from
 * TodayFocusStore.getDefaultGoals(), and a hint text. Each chip's selected flag is read from
 * goals.value at composition, and a click only asks TodayFocusStore to toggle that goal in a
 * coroutine. The chip's look changes once the caller's goals state holds the new set.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableChipColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.men.settings.TodayFocusStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * FlowRow is part of ExperimentalLayoutApi, so the opt-in is needed for this function to compile.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun OnboardingGoalsContent(
    scope: CoroutineScope,
    context: Context,
    chipColors: SelectableChipColors,
    goals: State<Set<String>>
) {
    // Theme colors are read once so the title, hint and chip borders share the same values.
    val primary = MaterialTheme.colorScheme.primary
    val onSurface = MaterialTheme.colorScheme.onSurface
    val onSurfaceVar = MaterialTheme.colorScheme.onSurfaceVariant
    val outlineVar = MaterialTheme.colorScheme.outlineVariant

    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(
                "Что будем улучшать?",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = onSurface
            )
            // maxItemsInEachRow = 3 starts a new row after three chips even when more would fit.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                maxItemsInEachRow = 3
            ) {
                // Chips follow the order of the default list, so a goal in goals that is not a
                // default gets no chip.
                TodayFocusStore.getDefaultGoals().forEach { goal ->
                    val sel = goal in goals.value
                    // Selected chips get a primary border and unselected ones an outlineVariant
                    // border; labels stay on one line and end with an ellipsis.
                    FilterChip(
                        selected = sel,
                        onClick = { scope.launch { TodayFocusStore.toggleGoal(context, goal) } },
                        label = { Text(goal, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis) },
                        colors = chipColors,
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = sel,
                            borderColor = outlineVar,
                            selectedBorderColor = primary
                        )
                    )
                }
            }
            Text(
                "Можно поменять позже в Home.",
                style = MaterialTheme.typography.bodySmall,
                color = onSurfaceVar
            )
        }
}
