package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.data.MoodEntry
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard

import java.text.SimpleDateFormat
import java.util.Date

// Item content for the day's check-in list: one card per mood entry.
internal class CheckinDayItemContent(
    private val items: List<MoodEntry>,
    private val sp: AppSpacing,
    private val fmtFull: SimpleDateFormat,
    private val fmtTime: SimpleDateFormat,
    private val cs: ColorScheme,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this throws IndexOutOfBoundsException.
        val e = items[index]

        // Both date strings are recomputed only when the timestamp changes; the formatters are not
        // remember keys.
        val dateLine = remember(e.timestamp) { fmtFull.format(Date(e.timestamp)) }
        val timeLine = remember(e.timestamp) { fmtTime.format(Date(e.timestamp)) }
        // A null note becomes an empty string, and a whitespace-only note also ends up empty after
        // trimming.
        val note     = remember(e.note) { e.note.orEmpty().trim() }

        AppSurfaceCard(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(sp.card),
            outlined = true,
            elevation = 0.dp,
        ) { CheckinEntryContent(note = note, cs = cs, timeLine = timeLine, dateLine = dateLine, e = e) }
    }
}
