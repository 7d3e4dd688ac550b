/*
 * Lays out two labelled groups of selection chips in a column: one for the metric and one for the
 * day range. A tap writes straight into the shared MutableState holders, so composables reading
 * metricState or rangeState recompose with the new choice. Every tap also sets selectedPointState
 * to null, so a point picked under the old metric or range does not stay selected. The class
 * implements the composable function type, so an instance can be passed wherever a content block
 * is expected.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.example.men.ui.components.AppSpacing

internal class InsightsColumnContent(
    private val spacing: AppSpacing,
    private val scheme: ColorScheme,
    private val metricState: MutableState<MetricKind>,
    private val selectedPointState: MutableState<DailyPoint?>,
    private val rangeState: MutableState<RangeDays>,
) : @Composable () -> Unit {
    /**
     * The opt-in is required because FlowRow is marked with ExperimentalLayoutApi in the
     * foundation layout library.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(spacing.gap10),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier,
        ) {
            Text("Метрика", color = scheme.onSurfaceVariant, style = MaterialTheme.typography.titleSmall)
            // With maxItemsInEachRow = 3, a row wraps after three chips even if more would fit.
            // For example, five metrics would lay out as a row of 3 and a row of 2.
            FlowRow(
                maxItemsInEachRow = 3,
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing.gap8),
                verticalArrangement = Arrangement.spacedBy(spacing.gap8),
            ) {
                metricChips(metricState, selectedPointState)
            }

            Text("Период", color = scheme.onSurfaceVariant, style = MaterialTheme.typography.titleSmall)
            FlowRow(
                maxItemsInEachRow = 3,
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing.gap8),
                verticalArrangement = Arrangement.spacedBy(spacing.gap8),
            ) {
                // Range chips follow the same three-per-row wrapping and spacing as the metric row
                // above.
                rangeChips(rangeState, selectedPointState)
            }
        }
    }
}

// One chip per metric; picking one drops the selected point, as the screen's own chips do.
@Composable
internal fun metricChips(metric: MutableState<MetricKind>, selectedPoint: MutableState<DailyPoint?>) {
    // Chip order follows the enum's declaration order. metric.value is a non-null MetricKind and
    // all entries are listed, so exactly one chip is shown as selected at a time.
    MetricKind.entries.forEach { m ->
        SegmentedChip(text = m.title, selected = metric.value == m, onClick = {
            metric.value = m
            selectedPoint.value = null
        })
    }
}

// One chip per range; picking one drops the selected point.
@Composable
internal fun rangeChips(range: MutableState<RangeDays>, selectedPoint: MutableState<DailyPoint?>) {
    // The label is the day count plus a short suffix. For example, a range with days = 30 reads
    // "30 дн.".
    RangeDays.entries.forEach { r ->
        SegmentedChip(text = "${r.days} дн.", selected = range.value == r, onClick = {
            range.value = r
            selectedPoint.value = null
        })
    }
}
