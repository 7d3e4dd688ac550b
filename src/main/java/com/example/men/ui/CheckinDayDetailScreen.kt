/*
 * Shows one time window of mood check-ins for the signed-in profile: a summary card with averages,
 * a line chart that can switch between metrics, and a newest-first list of entries. The screen
 * composable collects the profile scope and the DAO's check-in stream. It keeps the entries whose
 * timestamp falls in from..to inclusive and derives averages, labels and chart points from them
 * inside remember blocks, so each value is rebuilt only when its inputs change. One MutableState
 * holding the selected MetricTab is passed to the chart item, and MetricTabItem chips write to
 * such a state; a write recomposes the screen, which then hands the chart another precomputed
 * point list and average text. buildPoints turns values into normalized 0..1 positions, and yFor
 * and xFor scale those positions to the canvas that BetterLineChart draws on.
 */
package com.example.men.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckinDayDetailScreen(
    from: Long,
    to: Long,
    title: String,
    onBack: () -> Unit
) {
    val ctx = LocalContext.current
    // remember keeps the same DAO instance across recompositions instead of looking it up on every
    // frame.
    val dao = remember { AppDatabase.get(ctx).moodDao() }
    val spacing = MaterialTheme.spacing
    val scheme: ColorScheme = MaterialTheme.colorScheme
    // collectAsState without an initial value reads the StateFlow's current value, so a scope
    // exists on the first frame; when the scope changes, the next recomposition passes the new
    // value to observeCheckins.
    val profileScope: String = AuthUserStore.scopeUserIdFlow(ctx).collectAsState().value
    // собираем все записи один раз; отфильтруем по диапазону
    val allEntriesState = dao.observeCheckins(profileScope).collectAsState(initial = emptyList())
    // Until the stream emits, the initial empty list leaves entries empty, so the empty-state card
    // shows first. Both ends of from..to are inclusive, and the ascending order here feeds the
    // summary and the chart.
    val entries = remember(allEntriesState.value, from, to) {
        allEntriesState.value.filter { it.timestamp in from..to }.sortedBy { it.timestamp }
    }
    // A separate newest-first copy is used only for the list rows; the ascending list stays the
    // source for everything else.
    val entriesDesc = remember(entries) { entries.sortedByDescending { it.timestamp } }

    val fmtFull = remember { SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()) }
    val fmtTime = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }

    // средние
    val moods = remember(entries) { entries.mapNotNull { it.mood?.coerceIn(1,5) } }
    val energies = remember(entries) { entries.mapNotNull { it.energy?.coerceIn(1,5) } }
    val stresses = remember(entries) { entries.mapNotNull { it.stress?.coerceIn(1,5) } }

    // Values are clamped to 1..5 before averaging and nulls are dropped, so an entry missing one
    // metric still counts for the others. An empty list gives null rather than NaN. Example: moods
    // 2, 4 and 5 average to 3.67.
    val avgMood: Double? = remember(moods) { if (moods.isEmpty()) null else moods.average() }
    val avgEnergy: Double? = remember(energies) { if (energies.isEmpty()) null else energies.average() }
    val avgStress: Double? = remember(stresses) { if (stresses.isEmpty()) null else stresses.average() }

    // With no mood values this falls back to a dash and "Нет данных"; with an average of 3.67,
    // both helpers round to 4, giving 🙂 and "Хорошо".
    val moodEmoji = remember(avgMood) { avgMood?.let { moodToEmoji(it) } ?: "—" }
    val moodLabel = remember(avgMood) { avgMood?.let { moodToLabel(it) } ?: "Нет данных" }
    // A note counts only if it has at least one non-whitespace character; null and space-only
    // notes are skipped.
    val notesCount = remember(entries) { entries.count { !it.note.isNullOrBlank() } }

    // точки (t в [0..1] по диапазону дня)
    val ptsMood = remember(entries, from, to) { buildPoints(entries, from, to) { it.mood } }
    // Each metric gets its own point list, so switching tabs only picks a ready list instead of
    // rebuilding points.
    val ptsEnergy = remember(entries, from, to) { buildPoints(entries, from, to) { it.energy } }
    val ptsStress = remember(entries, from, to) { buildPoints(entries, from, to) { it.stress } }

    // выбор текущих точек графика
    val selectedTabState = remember { mutableStateOf(MetricTab.MOOD) }
    // selectedTabState is remembered and starts at MOOD, so the choice survives recomposition.
    // Reading .value here makes this function recompose whenever the tab changes.
    val selectedTab = selectedTabState.value
    val currentPoints = remember(selectedTab, ptsMood, ptsEnergy, ptsStress) {
        when (selectedTab) {
            MetricTab.MOOD -> ptsMood
            MetricTab.ENERGY -> ptsEnergy
            MetricTab.STRESS -> ptsStress
        }
    }
    // The header text for the chart: avgEnergy 2.5 gives "2.5/5", and a metric with no values
    // gives "—" without the suffix.
    val currentAvgText = remember(selectedTab, avgMood, avgEnergy, avgStress) {
        when (selectedTab) {
            MetricTab.MOOD -> avgMood
            MetricTab.ENERGY -> avgEnergy
            MetricTab.STRESS -> avgStress
        }?.let { formatAvg(it) + "/5" } ?: "—"
    }

    // The Scaffold's inner padding for the top bar is applied first, then the screen's own
    // horizontal and vertical padding; the list adds 120dp of empty space after its last item.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { CheckinDayDetailTitle(title) },
                navigationIcon = { CheckinDayDetailBack(onBack) }
            )
        }
    ) { inner ->
        LazyColumn(
            modifier = Modifier
                .padding(inner)
                .fillMaxSize()
                .padding(horizontal = spacing.screenHorizontal, vertical = spacing.screenVertical),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(bottom = 120.dp)
        ) {
            // 1) Summary
            item(key = "summary") {
                // The summary only formats values that were already derived above; it computes no
                // averages itself.
                CheckinSummary(
                    spacing = spacing,
                    scheme = scheme,
                    moodEmoji = moodEmoji,
                    moodLabel = moodLabel,
                    notesCount = notesCount,
                    entries = entries,
                    avgMood = avgMood,
                    avgEnergy = avgEnergy,
                    avgStress = avgStress
                )
            }

            // 2) График (переключаем метрики)
            item(key = "chart") {
                // The chart item receives the MutableState itself rather than its value; any write
                // to it recomposes this screen, which then passes that tab's points and average
                // text.
                with(
                    CheckinDayDetailItem(
                        sp = spacing,
                        cs = scheme,
                        currentAvgText = currentAvgText,
                        tab = selectedTabState,
                        currentPoints = currentPoints,
                        fmtTime = fmtTime,
                        from = from,
                        to = to
                    )
                ) { Content() }
            }

            // 3) Заголовок списка
            item("list_header") {
                CheckinListHeader()
            }

            // 4) Пустое состояние или записи
            if (entries.isEmpty()) {
                item(key = "empty") {
                    // Either this card or the entry rows are emitted, never both, and each uses
                    // its own key.
                    CheckinEmpty(spacing = spacing, scheme = scheme)
                }
            } else {
                // Lazy list keys must be unique, so rows are keyed by the entry's row id.
                items(entriesDesc.size, key = { idx -> entriesDesc[idx].id }) { index ->
                    val e = entriesDesc[index]
                    CheckinEntryRow(
                        entry = e,
                        spacing = spacing,
                        fmtFull = fmtFull,
                        fmtTime = fmtTime,
                        scheme = scheme
                    )
                }
            }
        }
    }
}

@Composable
private fun CheckinDayDetailTitle(title: String) {
    // Long titles stay on one line and end in an ellipsis instead of wrapping in the top bar.
    Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

@Composable
private fun CheckinDayDetailBack(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // The content description gives screen readers a label for this icon-only button; the
        // AutoMirrored icon flips in right-to-left layouts.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
    }
}

/**
 * The header card shows the average-mood face and label, the entry and note counts, and three
 * equal-width pills with one-decimal averages, or a dash for a metric with no values.
 */
@Composable
private fun CheckinSummary(
    spacing: AppSpacing,
    scheme: ColorScheme,
    moodEmoji: String,
    moodLabel: String,
    notesCount: Int,
    entries: List<MoodEntry>,
    avgMood: Double?,
    avgEnergy: Double?,
    avgStress: Double?
) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.screenVertical)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(moodEmoji, style = MaterialTheme.typography.headlineMedium)
                Column {
                    Text(moodLabel, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Записей: ${entries.size} · Заметок: $notesCount",
                        style = MaterialTheme.typography.bodySmall,
                        color = scheme.onSurfaceVariant
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatPill("Настроение", avgMood?.let { formatAvg(it) } ?: "—", Modifier.weight(1f))
                StatPill("Энергия", avgEnergy?.let { formatAvg(it) } ?: "—", Modifier.weight(1f))
                StatPill("Стресс", avgStress?.let { formatAvg(it) } ?: "—", Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun MoodChart(
    spacing: AppSpacing,
    scheme: ColorScheme,
    currentAvgText: String,
    selectedTabState: androidx.compose.runtime.MutableState<MetricTab>,
    currentPoints: List<TimePoint>,
    fmtTime: SimpleDateFormat,
    from: Long,
    to: Long
) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.screenVertical)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Динамика за день",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                Text(currentAvgText, style = MaterialTheme.typography.titleSmall, color = scheme.primary)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                MetricTab.entries.forEach { tab ->
                    FilterChip(
                        selected = selectedTabState.value == tab,
                        onClick = { selectedTabState.value = tab },
                        label = {
                            Text(
                                when (tab) {
                                    MetricTab.MOOD -> "Настроение"
                                    MetricTab.ENERGY -> "Энергия"
                                    MetricTab.STRESS -> "Стресс"
                                }
                            )
                        }
                    )
                }
            }
            BetterLineChart(currentPoints, Modifier.fillMaxWidth().height(160.dp))
            Row {
                Text(
                    fmtTime.format(Date(from)),
                    style = MaterialTheme.typography.labelSmall,
                    color = scheme.onSurfaceVariant,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    fmtTime.format(Date(to)),
                    style = MaterialTheme.typography.labelSmall,
                    color = scheme.onSurfaceVariant
                )
            }
        }
    }
}

@Composable
private fun CheckinListHeader() {
    Text("Записи", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
}

/**
 * Shown instead of the rows when no entry falls in the window, which includes the moment before
 * the first database emission.
 */
@Composable
private fun CheckinEmpty(spacing: AppSpacing, scheme: ColorScheme) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        Text(
            "За этот день записей нет",
            modifier = Modifier.padding(vertical = spacing.screenVertical),
            style = MaterialTheme.typography.bodyMedium,
            color = scheme.onSurfaceVariant
        )
    }
}

/**
 * One list card per entry: the time in large type, the full date and time at the right, one pill
 * per metric, and the note when it has text.
 */
@Composable
private fun CheckinEntryRow(
    entry: MoodEntry,
    spacing: AppSpacing,
    fmtFull: SimpleDateFormat,
    fmtTime: SimpleDateFormat,
    scheme: ColorScheme
) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.screenVertical)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    fmtTime.format(Date(entry.timestamp)),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    fmtFull.format(Date(entry.timestamp)),
                    style = MaterialTheme.typography.labelSmall,
                    color = scheme.onSurfaceVariant
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                MetricPillNice("Настроение", entry.mood, Modifier.weight(1f))
                MetricPillNice("Энергия", entry.energy, Modifier.weight(1f))
                MetricPillNice("Стресс", entry.stress, Modifier.weight(1f))
            }
            // Trimming before the blank check hides space-only notes and drops surrounding
            // whitespace from the shown text.
            val note = entry.note?.trim().orEmpty()
            if (note.isNotBlank()) {
                Text(note, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/** One entry's lines inside CheckinEntryItemContent's card: time, date, the three metrics, the note. */
@Composable
internal fun CheckinEntryContent(note: String, cs: ColorScheme, timeLine: String, dateLine: String, e: MoodEntry) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(timeLine, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            Text(dateLine, style = MaterialTheme.typography.labelSmall, color = cs.onSurfaceVariant)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            MetricPillNice("Настроение", e.mood, Modifier.weight(1f))
            MetricPillNice("Энергия", e.energy, Modifier.weight(1f))
            MetricPillNice("Стресс", e.stress, Modifier.weight(1f))
        }
        // No trimming happens here: a blank note is hidden, but a padded one is shown with its
        // spaces as the caller passed it.
        if (note.isNotBlank()) Text(note, style = MaterialTheme.typography.bodyMedium)
    }
}

/* ---------------- улучшенный график ---------------- */

@Composable
private fun BetterLineChart(
    points: List<TimePoint>,
    modifier: Modifier = Modifier
) {
    // Colors are read outside Canvas because the draw lambda is not composable and cannot read
    // MaterialTheme.
    val scheme = MaterialTheme.colorScheme
    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height

        // сетка по уровням 1…5 (горизонтальные линии)
        for (lvl in 1..5) {
            // Five faint horizontal lines, one per level, placed by yFor: level 1 on the bottom
            // edge and level 5 on the top edge.
            val y = yFor(h, lvl)
            drawLine(
                color = scheme.onSurface.copy(alpha = 0.08f),
                start = Offset(0f, y),
                end = Offset(w, y),
                strokeWidth = 1.2f
            )
        }

        // ломаная линия по точкам
        val pts = points.sortedBy { it.tNorm }
        // pts is sorted by tNorm, so the path never doubles back. The first point starts it with
        // moveTo and each later point adds a segment. With no points nothing is drawn; with one
        // point only its dot appears.
        val path = Path()
        for (i in pts.indices) {
            val x = xFor(w, pts[i].tNorm)
            val y = yFor(h, pts[i].v)
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        drawPath(
            path = path,
            color = scheme.primary.copy(alpha = 0.95f),
            style = Stroke(width = 5f, cap = StrokeCap.Round)
        )

        // точки
        for (p in pts) {
            // Each point is a primary disc of radius 7 px with a surface-colored disc of radius
            // 3.5 drawn over it, which leaves a ring.
            val cx = xFor(w, p.tNorm)
            val cy = yFor(h, p.v)
            drawCircle(color = scheme.primary, radius = 7f, center = Offset(cx, cy))
            // маленькая «выемка» внутри
            drawCircle(color = scheme.surface, radius = 3.5f, center = Offset(cx, cy))
        }
    }
}

/** The day chart inside CheckinDayDetailContent's card. */
@Composable
internal fun CheckinDayDetailChart(points: List<TimePoint>, cs: ColorScheme) {
    // The padding comes after the height, so the box stays 160dp and the canvas draws inside a
    // 12dp inset, 136dp tall.
    BetterLineChart(points, Modifier.fillMaxWidth().height(160.dp).padding(12.dp))
}

/** One metric chip of the day chart; all chips share one tab state. */
@Composable
internal fun MetricTabItem(item: MetricTab, tab: androidx.compose.runtime.MutableState<MetricTab>) {
    // A click writes item into the shared state; chips reading that state recompose, and only the
    // one whose item equals the new value shows as selected.
    FilterChip(selected = tab.value == item, onClick = { tab.value = item }, label = { Text(item.title) })
}

/**
 * Maps a 1..5 level to a y value where higher levels sit higher: ny = (l - 1) / 4 and y = h - ny *
 * h. With h = 160, level 1 gives 160, level 3 gives 80 and level 5 gives 0. Out-of-range levels
 * are clamped first.
 */
private fun yFor(h: Float, level: Int): Float {
    val l = level.coerceIn(1, 5)
    val pad = 0f
    val ny = (l - 1) / 4f // 0..1
    return (h - pad - (ny * h)).coerceIn(0f, h)
}
/**
 * Scales a 0..1 position to the width: tNorm 0.25 on a 400 px canvas gives x = 100. Values outside
 * 0..1 are pinned to the edges.
 */
private fun xFor(w: Float, tNorm: Float): Float = (w * tNorm.coerceIn(0f, 1f))

/* ---------------- Маленький «пилл» метрики ---------------- */

@Composable
private fun StatPill(
    title: String,
    value: String,
    modifier: Modifier = Modifier
) {
    // An outlined, flat card on the plain surface color, with a small muted title above a bold
    // value string.
    val scheme = MaterialTheme.colorScheme
    AppSurfaceCard(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        outlined = true,
        elevation = 0.dp,
        containerColor = scheme.surface
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp), horizontalAlignment = Alignment.Start) {
            Text(title, style = MaterialTheme.typography.bodySmall, color = scheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        }
    }
}

/** Аккуратный пилл метрики — компактный и без сильной обводки */
@Composable
private fun MetricPillNice(
    label: String,
    value: Int?,
    modifier: Modifier = Modifier
) {
    // The value is clamped for display, so a stored 7 reads "5" and null reads "—".
    val scheme = MaterialTheme.colorScheme
    val v = value?.coerceIn(1,5)
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = scheme.surfaceVariant,
        modifier = modifier
    ) {
        Column(
            Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = scheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                v?.toString() ?: "—",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * One decimal in the device locale, so 3.666 becomes "3.7", or "3,7" where the locale uses a
 * decimal comma.
 */
private fun formatAvg(v: Double): String = String.format(Locale.getDefault(), "%.1f", v)

/**
 * The average is rounded as in the history list: 3.6 gives 4. The clamp keeps anything below 1 or
 * from 5 up on the end faces.
 */
private fun moodToEmoji(avg: Double): String = when (val v = avg.roundToInt().coerceIn(1,5)) {
    1 -> "😞"; 2 -> "😕"; 3 -> "😐"; 4 -> "🙂"; else -> "😁"
}
/**
 * Uses the same rounding and clamp as moodToEmoji. roundToInt rounds halves up, so 4.5 gives
 * "Отлично" and 1.5 gives "Плохо".
 */
private fun moodToLabel(avg: Double): String = when (avg.roundToInt().coerceIn(1,5)) {
    1 -> "Очень плохо"; 2 -> "Плохо"; 3 -> "Нормально"; 4 -> "Хорошо"; else -> "Отлично"
}

/* ---------------- Построение точек для графика ---------------- */

/**
 * Преобразует записи MoodEntry в «плоское» представление для LineChart:
 * - t нормализуем в [0..1] за диапазон [from..to]
 * - раздвигаем почти совпадающие значения по t (если подряд < ε), чтобы график «дышал»
 */
private fun buildPoints(
    entries: List<MoodEntry>,
    from: Long,
    to: Long,
    extractor: (MoodEntry) -> Int?
): List<TimePoint> {
    // Empty input gives no points. Entries whose extractor returns null are dropped below, so
    // non-empty input can still give an empty list.
    if (entries.isEmpty()) return emptyList()
    // The span is at least 1, so from == to or to < from neither divides by zero nor flips the
    // sign; in those cases every point is clamped to 0 or 1.
    val range = (to - from).coerceAtLeast(1L)

    // базовая выборка точек с нормализованным t
    var pts = entries.mapNotNull { e ->
        val v = extractor(e) ?: return@mapNotNull null
        // Example: from 1000, to 2000 and timestamp 1250 give t = 0.25. Timestamps outside the
        // window are pinned to the ends.
        val t = ((e.timestamp - from).toFloat() / range.toFloat()).coerceIn(0f, 1f)
        TimePoint(t, v.coerceIn(1,5))
    }.sortedBy { it.tNorm }.toMutableList()

    // микро-сдвиг t для соседствующих почти совпадающих моментов, чтобы график не схлопывался
    val eps = 0.0005f
    // A group is a run of points within eps of the run's first point, not of the previous point. j
    // always ends at i + 1 or later, so i = j always advances and the loop ends.
    var i = 0
    while (i < pts.size) {
        var j = i + 1
        while (j < pts.size && abs(pts[j].tNorm - pts[i].tNorm) < eps) j++
        val groupSize = j - i
        // Single points keep their t. A group of n is spread evenly around its first point's t
        // over a width of 24 * eps = 0.012, using shift = (k / (n - 1) - 0.5) * 0.012. Three
        // points at 0.5 become 0.494, 0.5 and 0.506; two become 0.494 and 0.506. The shift grows
        // with k, so the order inside a group is kept, but near 0 or 1 the clamp can stack the
        // outer points on the edge.
        if (groupSize > 1) {
            // распределим группу по ширине 24*eps
            val base = pts[i].tNorm.coerceIn(0f, 1f)
            for (k in 0 until groupSize) {
                val shift = (k.toFloat() / (groupSize - 1).coerceAtLeast(1) - 0.5f) * (eps * 24f)
                pts[i + k] = pts[i + k].copy(tNorm = (base + shift).coerceIn(0f, 1f))
            }
        }
        i = j
    }
    return pts
}
