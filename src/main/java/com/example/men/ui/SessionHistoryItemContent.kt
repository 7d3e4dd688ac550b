/*
 * Renders one session history row for a lazy list by reading the entity at the index and passing
 * it, with the shared formatter, to SessionHistoryRow.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.men.data.ExerciseSessionEntity
import java.time.format.DateTimeFormatter

class SessionHistoryItemContent(
    private val items: List<ExerciseSessionEntity>,
    private val formatter: DateTimeFormatter,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        SessionHistoryRow(entry, formatter)
    }
}
