/*
 * Shows a signed-in user's mood check-in history as a summary card and a list of per-day cards,
 * each of which opens that day's entries. Check-ins stream from the database for the current auth
 * scope. They are then narrowed to the selected period and grouped by local calendar day on a
 * background dispatcher. The header combines figures from two sources: the last check-in, today's
 * status and the streak come from all check-ins, while the average and count come only from the
 * filtered period. Tapping a day passes its first and last millisecond and its title to onOpenDay.
 */
package com.example.men.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalContext
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import com.example.men.ui.components.AppSurfaceCard
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/* ---------- Экран ---------- */

@Composable
fun CheckinHistoryScreen(
    onOpenDay: (Long, Long, String) -> Unit
) {
    val context = LocalContext.current
    // The DAO is looked up once per composition lifetime, so recompositions do not reopen the
    // database.
    val dao = remember { AppDatabase.get(context).moodDao() }
    val zone: ZoneId = remember { ZoneId.systemDefault() }

    // ===== auth scope (общий для всего экрана)
    val scopeUserId by AuthUserStore.scopeUserIdFlow(context).collectAsState()

    // Holds the latest full list from the DAO flow; every derived value below is recomputed from
    // it through remember keys.
    var checkins by remember { mutableStateOf(listOf<MoodEntry>()) }
    // период по умолчанию
    var range by remember { mutableStateOf(Range.D30) }

    // Загрузка чек-инов (с переключением scope)
    LaunchedEffect(scopeUserId) {
        // Keyed on scopeUserId, so a change of user cancels the old collection and starts
        // observing the new scope. collectLatest drops any unfinished handling of an older
        // emission.
        dao.observeCheckins(scopeUserId).collectLatest { list -> checkins = list }
    }

    // Фильтрация выбранного диапазона
    val filtered = remember(checkins, range, zone) {
        // Sorts newest first so that groups, and the notes previewed inside each group, keep
        // newest-first order.
        val base = checkins.sortedByDescending { it.timestamp }
        // For a bounded period, filterLastNDaysByMs keeps entries from the start of the first day
        // in the window onward.
        if (range == Range.ALL) base else filterLastNDaysByMs(base, range.days, zone)
    }

    // Группировка по дням в фоне
    var groups by remember { mutableStateOf(listOf<DayGroup>()) }
    // When filtered changes, the running effect is cancelled and regrouping restarts, so a stale
    // result cannot overwrite a newer one. Until the first grouping finishes, groups is empty and
    // the empty card is shown.
    LaunchedEffect(filtered, zone) {
        groups = withContext(Dispatchers.Default) { groupByDay(filtered, zone) }
    }

    // Хедер: сводка по всем чек-инам, среднее — по отфильтрованным
    // Keyed on checkins too, so "today" moves on past midnight once the check-ins update.
    val today = remember(zone, checkins) { LocalDate.now(zone) }
    // These two values bound today inclusively, from 00:00:00.000 to the last millisecond before
    // the next midnight in the device zone.
    val todayStart = remember(today, zone) { today.atStartOfDay(zone).toInstant().toEpochMilli() }
    val tomorrowStart =
        remember(today, zone) { today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1L }
    // Uses the unfiltered check-ins, so "today" is reported even when the selected period is
    // short.
    val hasToday = remember(checkins, todayStart, tomorrowStart) {
        checkins.any { it.timestamp in todayStart..tomorrowStart }
    }
    val streak = remember(checkins, zone) {
        computeCheckinStreakByDays(checkins.map { it.timestamp }, zone)
    }
    val lastVisitText = remember(checkins) {
        // Shows a dash when there are no check-ins at all.
        checkins.maxByOrNull { it.timestamp }?.let { formatDateTime(it.timestamp) } ?: "—"
    }
    val avgFiltered = remember(filtered) {
        // Entries without a mood are left out of the average rather than counted as zero; if none
        // have a mood, the average is null and the header shows a dash.
        val notNull = filtered.mapNotNull { it.mood }
        if (notNull.isEmpty()) null else notNull.average()
    }

    Scaffold(topBar = { HistoryTopBar() }) { inner ->
        Column(
            Modifier
                .padding(inner)
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Переключатель периода
            RangeSelector(selected = range, onSelect = { range = it })

            // Сводка
            AppSurfaceCard(
                modifier = Modifier.fillMaxWidth(),
            ) {
                HistoryHeader(
                    lastVisitText = lastVisitText,
                    todayDone = hasToday,
                    streakDays = streak,
                    avgThisPeriod = avgFiltered,
                    rangeCount = filtered.size
                )
            }

            if (groups.isEmpty()) {
                AppSurfaceCard(
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    EmptyHistoryContent()
                }
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    items(
                        count = groups.size,
                        key = { index -> groups[index].from }
                    ) { index ->
                        val g = groups[index]
                        // Passes the inclusive millisecond bounds of the local day together with
                        // its display title.
                        DayCard(g) { onOpenDay(g.from, g.to, g.title) }
                    }

                    item { HistoryFooterItem() }
                }
            }
        }
    }
}

/* ---------- UI частицы ---------- */

@Composable
private fun RangeSelector(selected: Range, onSelect: (Range) -> Unit) {
    Surface(
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(
            Modifier.padding(6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // One button is drawn per Range entry, in declaration order; only the selected one
            // gets primary colours.
            Range.entries.forEach { r ->
                val isSelected = r == selected
                val colors = if (isSelected) {
                    ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                } else {
                    ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface)
                }
                Button(
                    onClick = { onSelect(r) },
                    colors = colors,
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
                ) {
                    Text(
                        r.label,
                        color = if (isSelected) MaterialTheme.colorScheme.onPrimary
                        else MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        }
    }
}

@Composable
private fun StatMini(title: String, value: String, modifier: Modifier = Modifier) {
    AppSurfaceCard(
        modifier = modifier,
        cardElevation = CardDefaults.cardElevation(defaultElevation = 1.dp),
    ) {
        Column(
            Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Text(
                title,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge
            )
            Text(
                value,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}

@Composable
internal fun DayCard(g: DayGroup, onClick: () -> Unit) {
    // A day whose entries all lack a mood has avg 0.0, which both helpers clamp to 1, the lowest
    // mood.
    val emoji = moodEmoji(g.avg)
    val label = moodLabel(g.avg)
    AppSurfaceCard(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        cardElevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text(emoji, style = MaterialTheme.typography.headlineSmall)
                Column(Modifier.weight(1f)) {
                    Text(
                        g.title,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        "$label • Среднее ${formatAvg(g.avg)}/5 • ${g.count} чек-ин",
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // Progress is the clamped average over 5. For example, an average of 3.6 fills 0.72,
            // and an average of 0.0 is clamped to 1 and fills 0.2.
            LinearProgressIndicator(
                progress = (g.avg.coerceIn(1.0, 5.0) / 5.0).toFloat(),
                modifier = Modifier.fillMaxWidth()
            )
            // preview is either null or non-blank, because groupByDay turns an empty join into
            // null; the !! below relies on this check.
            if (!g.preview.isNullOrBlank()) {
                Text(
                    g.preview!!,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/* ---------- Утилиты ---------- */

private fun groupByDay(list: List<MoodEntry>, zone: ZoneId): List<DayGroup> {
    if (list.isEmpty()) return emptyList()
    // Days are taken in the given zone, so an entry at 23:30 local time falls on that local date
    // whatever its UTC date is.
    val byDay = list.groupBy { Instant.ofEpochMilli(it.timestamp).atZone(zone).toLocalDate() }
    return byDay.map { (day, entries) ->
        val from = day.atStartOfDay(zone).toInstant().toEpochMilli()
        val to = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1L
        // avg falls back to 0.0 when no entry of the day has a mood, while count still includes
        // those entries.
        val avg = entries.mapNotNull { it.mood }.let { if (it.isEmpty()) 0.0 else it.average() }
        // Takes at most two trimmed, non-blank notes, each cut to 70 characters, in list order
        // (newest first when called from the screen), and joins them with " • ". If no such note
        // exists, the result is null.
        val notePreview = entries.asSequence()
            .mapNotNull { it.note?.trim() }
            .filter { it.isNotBlank() }
            .map { it.take(70) }
            .take(2)
            .joinToString(" • ")
            .takeIf { it.isNotBlank() }
        DayGroup(humanTitle(day, zone), from, to, avg, entries.size, notePreview)
    }.sortedByDescending { it.from }
}

private fun humanTitle(day: LocalDate, zone: ZoneId): String {
    // Today is re-read on each call, so titles relative to today are correct only as of the last
    // regrouping.
    val today = LocalDate.now(zone)
    val yesterday = today.minusDays(1)
    val fmt = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.getDefault())
    return when (day) {
        today -> "Сегодня"
        yesterday -> "Вчера"
        else -> day.format(fmt)
    }
}

private fun formatAvg(v: Double): String =
    String.format(Locale.getDefault(), "%.1f", v)

private fun formatDateTime(ts: Long): String {
    val sdf = SimpleDateFormat("dd MMM, HH:mm", Locale.getDefault())
    return sdf.format(Date(ts))
}

/**
 * roundToInt rounds halves up, so 2.5 maps to 3. Results are clamped to 1..5, and the else branch
 * covers 5.
 */
private fun moodEmoji(avg: Double): String = when (avg.roundToInt().coerceIn(1, 5)) {
    1 -> "😞"; 2 -> "😕"; 3 -> "😐"; 4 -> "🙂"; else -> "😁"
}

/**
 * Uses the same rounding and clamping as moodEmoji, so the label always matches the emoji.
 */
private fun moodLabel(avg: Double): String = when (avg.roundToInt().coerceIn(1, 5)) {
    1 -> "Очень плохо"
    2 -> "Плохо"
    3 -> "Нормально"
    4 -> "Хорошо"
    else -> "Отлично"
}

/**
 * Converts the timestamps to distinct local dates, newest first, and counts how many consecutive
 * days run back from the newest kept date.
 */
private fun computeStreakByDays(timestamps: List<Long>, zone: ZoneId): Int {
    if (timestamps.isEmpty()) return 0
    val days = timestamps
        .asSequence()
        .map { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() }
        .distinct()
        .sortedDescending()
        .toList()

    if (days.isEmpty()) return 0

    val today = LocalDate.now(zone)
    // Если сегодня не отмечен, начинаем с вчера
    val anchor = if (days.first() == today) today else today.minusDays(1)

    // Убираем будущие дни относительно anchor (на всякий)
    val fixed = days.filter { !it.isAfter(anchor) }
    // Only future-dated entries are dropped, so an empty list here means all dates were after the
    // anchor.
    if (fixed.isEmpty()) return 0

    var streak = 1
    for (i in 0 until fixed.lastIndex) {
        // Stops at the first gap. For example, with today, yesterday and three days ago, the
        // streak is 2.
        if (fixed[i + 1] == fixed[i].minusDays(1)) streak++ else break
    }
    return streak
}

private fun filterLastNDaysByMs(list: List<MoodEntry>, days: Int, zone: ZoneId): List<MoodEntry> {
    if (list.isEmpty()) return emptyList()
    val today = LocalDate.now(zone)
    // With days = 30, the window starts at midnight 29 days before today, giving 30 calendar days
    // including today. Entries after now are kept as well.
    val from = today.minusDays((days - 1).toLong()).atStartOfDay(zone).toInstant().toEpochMilli()
    return list.filter { it.timestamp >= from }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HistoryTopBar() {
    TopAppBar(title = { Text("История") })
}

@Composable
private fun HistoryHeader(
    lastVisitText: String,
    todayDone: Boolean,
    streakDays: Int,
    avgThisPeriod: Double?,
    rangeCount: Int
) {
    // The first line and the three tiles draw on all check-ins except the average, which, like the
    // final count, reflects only the selected period.
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Последний чек-ин: $lastVisitText", color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            StatMini("Сегодня", if (todayDone) "Есть" else "Нет", Modifier.weight(1f))
            StatMini("Серия", "$streakDays", Modifier.weight(1f))
            // A null average (no moods in the period) is shown as a dash.
            StatMini("Среднее", avgThisPeriod?.let { formatAvg(it) } ?: "—", Modifier.weight(1f))
        }
        Text("Чек-инов за период: $rangeCount", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun EmptyHistoryContent() {
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text("Пока пусто", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        // The text speaks of the period, but it is also shown while the first grouping is still
        // running.
        Text("За этот период чек-инов нет.", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun HistoryFooterItem() {
    // Appended after the last day card as the final lazy item, so it scrolls with the list.
    Text(
        "Нажми на день, чтобы открыть записи.",
        modifier = Modifier.padding(vertical = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall
    )
}
