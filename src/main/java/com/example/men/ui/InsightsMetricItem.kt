/*
 * Passes the already-filtered daily points, the current metric and the current selection to
 * MetricCardPro, and writes the card's point taps back into selectedPointState.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import java.time.format.DateTimeFormatter

internal class InsightsMetricItem(
    private val shown: List<DailyPoint>,
    private val dayLabelFormatter: DateTimeFormatter,
    private val metricState: MutableState<MetricKind>,
    private val selectedPointState: MutableState<DailyPoint?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Reading .value here subscribes this item to both states. A metric change or a new
        // selection then recomposes the card with the new values.
        val metric = metricState.value
        val selectedPoint = selectedPointState.value
        // The callback stores whatever point the card reports, which may be null.
        MetricCardPro(
            kind = metric,
            daily = shown,
            selectedPoint = selectedPoint,
            dayLabelFmt = dayLabelFormatter,
            onSelectPoint = { p -> selectedPointState.value = p },
        )
    }
}
