/*
 * Returns lazy-list item content that draws a MoreRow with the history icon, a fixed Russian title
 * and subtitle, and the caller's callback.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.runtime.Composable

/**
 * A plain function, not composable: call it anywhere and hand the returned lambda to a lazy list
 * item; onOpenHistory goes through as onClick unchanged.
 */
internal fun HistoryRowItem(
    onOpenHistory: () -> Unit
): @Composable LazyItemScope.() -> Unit = {
    MoreRow(
        icon = Icons.Filled.History,
        title = "История",
        subtitle = "Check-in по дням и последние состояния",
        onClick = onOpenHistory
    )
}
