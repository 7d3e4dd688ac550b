/*
 * Renders the two kinds of row in the check-in list: an empty-state card and one card per mood
 * entry. Both classes get their spacing, colors and, for entries, the entry list and two date
 * formatters when constructed, and are then called as composables inside a lazy item. The entry
 * variant looks up its row by index, caches the formatted strings and the cleaned note, and hands
 * them to CheckinEntryContent inside an outlined card.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard

import com.example.men.data.MoodEntry

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Empty-state card for the check-in list, invoked with the lazy item's scope. Spacing and colors
 * come from the constructor; only typography is read from MaterialTheme.
 */
internal class CheckinEmptyItemContent(
    private val sp: AppSpacing,
    private val cs: ColorScheme,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppSurfaceCard(
            modifier = Modifier.fillMaxWidth(),
            padding = PaddingValues(sp.card),
            compact = true,
            elevation = 0.dp
        ) {
            Text(
                text = "Пока пусто",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold
            )
            // A fixed 6 dp gap separates the title from the hint line.
            Spacer(Modifier.height(6.dp))
            Text(
                text = "Сделай чек-ин — он появится здесь.",
                color = cs.onSurfaceVariant
            )
        }
    }
}

// Item content for the day's check-in list: one card per mood entry.
internal class CheckinEntryItemContent(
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
        // The index must lie in 0 until items.size, or the list lookup throws
        // IndexOutOfBoundsException, so the lazy list's item count has to match this list.
        val e = items[index]

        // Date takes the timestamp as epoch milliseconds, and keying remember on it means the text
        // is formatted again only when the entry's time changes, not on every recomposition.
        val dateLine = remember(e.timestamp) { fmtFull.format(Date(e.timestamp)) }
        val timeLine = remember(e.timestamp) { fmtTime.format(Date(e.timestamp)) }
        // A null note becomes empty and surrounding whitespace is dropped, so "  ok \n" becomes
        // "ok" and a blank note ends up as an empty string.
        val note     = remember(e.note) { e.note.orEmpty().trim() }

        AppSurfaceCard(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(sp.card),
            outlined = true,
            elevation = 0.dp,
        ) { CheckinEntryContent(note = note, cs = cs, timeLine = timeLine, dateLine = dateLine, e = e) }
    }
}
