/*
 * Returns lazy-list item content that draws a FeaturedCard with a bar-chart icon, fixed Russian
 * title, subtitle and pill label, and the caller's callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.runtime.Composable

/**
 * Only the returned lambda is composable, and it needs a LazyItemScope receiver; onOpenInsights is
 * passed through as onClick without wrapping.
 */
internal fun InsightsFeaturedItem(
    onOpenInsights: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    FeaturedCard(
        icon = Icons.Filled.BarChart,
        title = "Инсайты и история",
        subtitle = "Посмотри динамику, привычные паттерны и предыдущие check-in без лишних переходов.",
        pill = "Данные",
        onClick = onOpenInsights
    )
}
