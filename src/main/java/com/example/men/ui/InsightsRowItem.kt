/*
 * Returns lazy-list item content that draws a MoreRow with the bar-chart icon, fixed Russian texts
 * and the caller's insights callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.runtime.Composable

/**
 * Uses the same icon as InsightsFeaturedItem but goes through MoreRow; onOpenInsights is passed
 * through as onClick unchanged.
 */
internal fun InsightsRowItem(
    onOpenInsights: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    MoreRow(
        icon = Icons.Filled.BarChart,
        title = "Инсайты",
        subtitle = "Динамика, наблюдения и устойчивые паттерны",
        onClick = onOpenInsights
    )
}
