/*
 * Wraps the insights controls in a full-width card with a border and zero elevation. The three
 * shared state holders pass unchanged to InsightsColumnContent, which reads them and writes them
 * back when a chip is tapped.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard

/**
 * Item content for the insights list, invoked with the lazy item's scope. invoke ignores the scope.
 */
internal class InsightsCardItem(
    private val spacing: AppSpacing,
    private val scheme: ColorScheme,
    private val metricState: MutableState<MetricKind>,
    private val selectedPointState: MutableState<DailyPoint?>,
    private val rangeState: MutableState<RangeDays>,
) {
    /**
     * Each call builds a fresh InsightsColumnContent holding only the constructor references, so
     * the selections live in the MutableState objects and survive this object being replaced.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppSurfaceCard(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(all = spacing.card),
            bordered = true,
            elevation = 0.dp,
            content = InsightsColumnContent(spacing, scheme, metricState, selectedPointState, rangeState),
        )
    }
}
