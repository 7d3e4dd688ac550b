/*
 * Shows per-day insights for one of three check-in metrics: check-ins for the current user scope
 * are streamed from the database, averaged per local calendar day, trimmed to the chosen range and
 * drawn as stats plus a touchable line chart. InsightsScreen owns the state (check-ins, range,
 * metric, selected point) and passes the filtered daily list down to MetricCardPro, which computes
 * summary numbers and hosts InteractiveLineChartPro. A touch on the chart sends a DailyPoint back
 * up through onSelectPoint, which sets the selection and opens a dialog that can forward the day's
 * millisecond bounds to onOpenDay. Helpers at the bottom do the grouping, the range filter, number
 * formatting and the smoothed chart path.
 */
package com.example.men.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.data.MoodEntry
import com.example.men.ui.components.AppBackdrop
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.components.spacing
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt
import kotlinx.coroutines.flow.collectLatest

/**
 * onOpenDay receives the day's start millis, its last millisecond and a title. When it is
 * null, "Открыть день" only closes the dialog.
 */
@Composable
fun InsightsScreen(
    onOpenDay: ((Long, Long, String) -> Unit)? = null
) {
    val context = LocalContext.current
    // remember keeps the same DAO instance across recompositions instead of looking it up again
    // each time.
    val dao = remember { AppDatabase.get(context).moodDao() }
    // scopeUserId is the key that the loading effect below restarts on.
    val scopeUserId by AuthUserStore.scopeUserIdFlow(context).collectAsState()
    val spacing = MaterialTheme.spacing
    val colors = MaterialTheme.colorScheme

    // Holds the latest list emitted by the DAO; each new list re-runs the three aggregations keyed
    // on it.
    var checkins by remember { mutableStateOf<List<MoodEntry>>(emptyList()) }

    var range by remember { mutableStateOf(RangeDays.D30) }
    var metric by remember { mutableStateOf(MetricKind.MOOD) } // 3 метрики: Mood/Energy/Stress
    // Null means no day is selected and no dialog is shown; a non-null value both highlights the
    // chart point and opens the AlertDialog.
    var selectedPoint by remember { mutableStateOf<DailyPoint?>(null) }

    // collectLatest restarts the collection when the user scope changes, and the old user's list
    // is never collected after that.
    LaunchedEffect(scopeUserId) {
        dao.observeCheckins(scopeUserId).collectLatest { list -> checkins = list }
    }

    // The zone used to cut timestamps into local days, captured once for the life of this
    // composition.
    val zone = remember { ZoneId.systemDefault() }
    // Formats the day labels in the chart caption, the stat cards and the dialog title as day
    // number plus abbreviated month in the device locale.
    val dayLabelFmt = remember { DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()) }

    // Each metric gets its own aggregation, so switching metric only picks a precomputed list; all
    // three recompute only when checkins changes.
    val moodDaily = remember(checkins) {
        aggregateDaily(checkins, zone) { it.mood }
    }
    val energyDaily = remember(checkins) {
        aggregateDaily(checkins, zone) { it.energy }
    }
    val stressDaily = remember(checkins) {
        aggregateDaily(checkins, zone) { it.stress }
    }

    // metric выбирает, какие данные показывать
    val daily = remember(metric, range, moodDaily, energyDaily, stressDaily) {
        val base = when (metric) {
            MetricKind.MOOD -> moodDaily
            MetricKind.ENERGY -> energyDaily
            MetricKind.STRESS -> stressDaily
        }
        // The range filter runs after aggregation, so days are kept or dropped by calendar date,
        // not by individual entry timestamps.
        filterLastNDays(base, range.days)
    }

    // Drop the selection when its day is no longer among the shown points.
    LaunchedEffect(metric, range, daily) {
        // Copying to a local val allows the null check to smart-cast, which a delegated state
        // property does not allow.
        val sel = selectedPoint
        // Matching by day rather than by the whole point keeps the selection when that day's
        // average is recomputed, for example after a new check-in on the same day.
        if (sel != null && daily.none { it.day == sel.day }) selectedPoint = null
    }

    AppBackdrop {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = spacing.screenHorizontal, vertical = spacing.screenVertical),
            contentPadding = PaddingValues(bottom = 16.dp + 104.dp),
            verticalArrangement = Arrangement.spacedBy(spacing.gap12)
        ) {
            item(key = "header") {
                Text(
                    "Инсайты",
                    color = colors.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineSmall
                )
            }
            item(key = "controls") {
                Column(verticalArrangement = Arrangement.spacedBy(spacing.gap10)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(spacing.gap10)) {
                        // One chip per RangeDays entry; a pick also clears the selection, so a
                        // range change never leaves the dialog open.
                        RangeDays.entries.forEach { r ->
                            MetricChip(
                                text = "${r.days} дн.",
                                selected = range == r,
                                onClick = {
                                    range = r
                                    selectedPoint = null
                                }
                            )
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(spacing.gap10)) {
                        // Changing metric clears the selection too, because the dialog title uses
                        // the current metric while the point's average belongs to the metric it
                        // was picked under.
                        MetricKind.entries.forEach { m ->
                            MetricChip(
                                text = m.title,
                                selected = metric == m,
                                onClick = {
                                    metric = m
                                    selectedPoint = null
                                }
                            )
                        }
                    }
                }
            }

            item(key = "main_card") {
                // The card gets the already filtered list and reports touches through
                // onSelectPoint, which sets selectedPoint and so opens the dialog below.
                MetricCardPro(
                    kind = metric,
                    daily = daily,
                    selectedPoint = selectedPoint,
                    dayLabelFmt = dayLabelFmt,
                    onSelectPoint = { selectedPoint = it }
                )
            }

            item(key = "bottom_space") {
                Spacer(Modifier.height(8.dp))
            }
        }
    }

    if (selectedPoint != null) {
        // The !! is covered by the check above; sp pins the point so the button lambdas read the
        // same day.
        val sp = selectedPoint!!
        // The confirm button turns the exclusive end into an inclusive one by subtracting 1 ms:
        // for a 24-hour day that starts at S, the callback gets S and S + 86,399,999.
        AlertDialog(
            onDismissRequest = { selectedPoint = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        onOpenDay?.invoke(
                            sp.dayStartMs,
                            sp.dayEndMsExclusive - 1L,
                            "Инсайты: ${metric.title}"
                        )
                        selectedPoint = null
                    }
                ) { Text("Открыть день") }
            },
            dismissButton = {
                OutlinedButton(onClick = { selectedPoint = null }) { Text("Закрыть") }
            },
            icon = { },
            title = { Text("${metric.title} • ${dayLabelFmt.format(sp.day)}", fontWeight = FontWeight.SemiBold) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // sp.avg is the raw daily mean here, not clamped to 1–5 as the chart values
                    // are.
                    Text("Среднее: ${formatAvg(sp.avg)} / 5", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                    Text(
                        "Записей за день: ${sp.count}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        "Открой этот день — увидишь записи и заметки.",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        )
    }
}

/* -------------------- UI pieces -------------------- */

@Composable
private fun MetricChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(text) }
    )
}

/**
 * Shows summary stats for the given daily points and, from two points up, the interactive chart.
 * Average and σ are taken over the daily averages, so each day counts once whatever its number of
 * entries: a day with three entries averaging 4 and a day with one entry of 2 give 3.0, not 3.5.
 */
@Composable
internal fun MetricCardPro(
    kind: MetricKind,
    daily: List<DailyPoint>,
    selectedPoint: DailyPoint?,
    dayLabelFmt: DateTimeFormatter,
    onSelectPoint: (DailyPoint) -> Unit
) {
    val spacing = MaterialTheme.spacing
    val colors = MaterialTheme.colorScheme
    // Presentation-only: считаем агрегаты из того же daily списка, без повторной DB-агрегации.
    val avg = remember(daily) { averageOrNull(daily.map { it.avg }) }
    // Population standard deviation of the daily averages; it is null, and shown as a dash, with
    // fewer than two days.
    val variability = remember(daily) { stdDevOrNull(daily.map { it.avg }) }
    // On ties maxByOrNull and minByOrNull return the first matching day, which is the earliest
    // because daily is sorted by day.
    val best = remember(daily) { daily.maxByOrNull { it.avg } }
    val worst = remember(daily) { daily.minByOrNull { it.avg } }

    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(spacing.card),
        outlined = true,
        tonalElevation = false
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.gap12)) {
            Text(kind.title, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(spacing.gap10)
            ) {
                StatPill(
                    title = "Среднее",
                    value = avg?.let { "${formatAvg(it)} / 5" } ?: "—",
                    modifier = Modifier.weight(1f)
                )
                StatPill(
                    title = "Стабильность (σ)",
                    value = variability?.let { formatAvg(it) } ?: "—",
                    modifier = Modifier.weight(1f)
                )
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(spacing.gap10)
            ) {
                StatCardMini(
                    title = "Лучший день",
                    value = best?.let { "${formatAvg(it.avg)} / 5" } ?: "—",
                    subtitle = best?.let { dayLabelFmt.format(it.day) } ?: "",
                    modifier = Modifier.weight(1f)
                )
                StatCardMini(
                    title = "Худший день",
                    value = worst?.let { "${formatAvg(it.avg)} / 5" } ?: "—",
                    subtitle = worst?.let { dayLabelFmt.format(it.day) } ?: "",
                    modifier = Modifier.weight(1f)
                )
            }

            // A single point gives no line, so the chart is shown only from two days up.
            if (daily.size >= 2) {
                InteractiveLineChartPro(
                    daily = daily,
                    selected = selectedPoint,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(210.dp),
                    onSelect = onSelectPoint
                )

                // selectedPoint is a parameter here, so it smart-casts to non-null in the else
                // branch.
                Text(
                    text = if (selectedPoint == null)
                        "Проведи пальцем по графику — покажу день"
                    else
                        "Выбрано: ${dayLabelFmt.format(selectedPoint.day)} • ${formatAvg(selectedPoint.avg)} / 5",
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            } else {
                Text(
                    "Недостаточно данных для графика.",
                    color = colors.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * A small card with a caption over a bold value; StatCardMini differs only by a larger value style
 * and an optional subtitle.
 */
@Composable
private fun StatPill(title: String, value: String, modifier: Modifier) {
    AppSurfaceCard(
        modifier = modifier,
        contentPadding = PaddingValues(12.dp),
        outlined = true,
        tonalElevation = false
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Text(value, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        }
    }
}

@Composable
private fun StatCardMini(title: String, value: String, subtitle: String, modifier: Modifier) {
    AppSurfaceCard(
        modifier = modifier,
        contentPadding = PaddingValues(12.dp),
        outlined = true,
        tonalElevation = false
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(title, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Text(value, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleLarge)
            // Best and worst pass an empty subtitle when there is no data, so this line is then
            // left out.
            if (subtitle.isNotBlank()) {
                Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}

/**
 * Draws the daily averages as a smoothed line on a fixed 1–5 scale and turns taps and drags into
 * point selections. The point at index i on screen is daily[i], so x(i), pts[i] and daily[i] all
 * refer to the same day.
 */
@Composable
private fun InteractiveLineChartPro(
    daily: List<DailyPoint>,
    selected: DailyPoint?,
    modifier: Modifier,
    onSelect: (DailyPoint) -> Unit
) {
    val c = MaterialTheme.colorScheme
    val line = c.primary
    val grid = c.outline
    val text = c.onSurfaceVariant
    val fill = c.surface

    val values = remember(daily) {
        // Clamping keeps an out-of-range average inside the plotted band; the dialog still shows
        // the raw value.
        daily.map { it.avg.toFloat().coerceIn(1f, 5f) }
    }

    // The index last reported to onSelect; drags use it to report only when the finger moves into
    // another point's zone, while taps and drag starts always report.
    var lastSelectedIndex by remember { mutableIntStateOf(-1) }

    // Nearest point for x: the rough guess and its two neighbours are compared by distance.
    fun pickIndexByX(x: Float, width: Float, n: Int): Int {
        if (n <= 1) return 0
        val last = n - 1
        val step = width / last
        // With width 300 and n = 4 the step is 100; x = 160 truncates to guess 1, but the
        // distances to points 0, 1 and 2 are 160, 60 and 40, so index 2 wins. coerceIn also keeps
        // the guess valid when a drag goes past either edge.
        val guess = (x / step).toInt().coerceIn(0, last)
        var best = guess
        var bestDist = Float.MAX_VALUE
        for (i in (guess - 1)..(guess + 1)) {
            if (i in 0..last) {
                val d = abs(i * step - x)
                if (d < bestDist) {
                    best = i
                    bestDist = d
                }
            }
        }
        return best
    }

    val canvasMod = modifier
        .pointerInput(daily) {
            detectTapGestures { offset ->
                if (daily.size <= 1) return@detectTapGestures
                val idx = pickIndexByX(offset.x, size.width.toFloat(), daily.size)
                lastSelectedIndex = idx
                onSelect(daily[idx])
            }
        }
        .pointerInput(daily) {
            detectDragGestures(
                onDragStart = { offset ->
                    if (daily.size <= 1) return@detectDragGestures
                    val idx = pickIndexByX(offset.x, size.width.toFloat(), daily.size)
                    lastSelectedIndex = idx
                    onSelect(daily[idx])
                },
                onDrag = { change, _ ->
                    if (daily.size <= 1) return@detectDragGestures
                    val x = change.position.x
                    val idx = pickIndexByX(x, size.width.toFloat(), daily.size)
                    if (idx != lastSelectedIndex) {
                        lastSelectedIndex = idx
                        onSelect(daily[idx])
                    }
                }
            )
        }

    Canvas(modifier = canvasMod) {
        // With no values, pts.first() and pts.last() below would throw.
        if (values.isEmpty()) return@Canvas

        val w = size.width
        val h = size.height

        val minV = 1f
        val maxV = 5f

        // 11% padding at top and bottom, 78% of the height for the value range.
        fun yFor(v: Float): Float = h - ((v - minV) / (maxV - minV) * (h * 0.78f) + h * 0.11f)

        // The five grid lines sit at the heights yFor gives to values 5, 4, 3, 2 and 1 from top to
        // bottom: with h = 200, i = 0 gives y = 22, which is yFor(5), and i = 4 gives y = 178,
        // which is yFor(1).
        for (i in 0..4) {
            val y = h * 0.11f + (i / 4f) * (h * 0.78f)
            drawLine(
                color = grid.copy(alpha = 0.20f),
                start = Offset(0f, y),
                end = Offset(w, y),
                strokeWidth = 1.5f
            )
        }

        // max(1, …) avoids dividing by zero for a single value, which is then placed at x = 0.
        val stepX = w / max(1, values.size - 1)

        fun x(i: Int) = i * stepX

        val pts = values.mapIndexed { i, v -> Offset(x(i), yFor(v)) }
        val path = buildSmoothPath(pts)

        // The fill follows the curve, then drops to the bottom edge at the last and first x and
        // closes, shading the area under the line.
        val fillPath = Path()
        fillPath.addPath(path)
        fillPath.lineTo(pts.last().x, h)
        fillPath.lineTo(pts.first().x, h)
        fillPath.close()

        drawPath(path = fillPath, color = line.copy(alpha = 0.10f))
        // A wider translucent stroke goes down first so the narrower line drawn over it gets a
        // soft outline.
        drawPath(
            path = path,
            color = text.copy(alpha = 0.35f),
            style = Stroke(width = 8f, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
        drawPath(
            path = path,
            color = line,
            style = Stroke(width = 5f, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )

        // The selected dot gets a larger radius and a halo; every dot has a surface-coloured
        // centre, so each one reads as a ring.
        pts.forEachIndexed { i, p ->
            val isSel = (selected != null && daily.getOrNull(i)?.day == selected.day)
            val r = if (isSel) 11f else 7.5f
            if (isSel) drawCircle(color = line.copy(alpha = 0.20f), radius = 22f, center = p)
            drawCircle(color = line, radius = r, center = p)
            drawCircle(color = fill, radius = r * 0.55f, center = p)
        }

        if (selected != null) {
            // The selected day is looked up again instead of using lastSelectedIndex, so the
            // marker follows selections made outside the chart and is skipped when that day is not
            // in daily.
            val idx = daily.indexOfFirst { it.day == selected.day }
            if (idx >= 0) {
                val sx = x(idx)
                drawLine(
                    color = text.copy(alpha = 0.30f),
                    start = Offset(sx, 0f),
                    end = Offset(sx, h),
                    strokeWidth = 2f
                )
            }
        }
    }
}

/* -------------------- Data + helpers -------------------- */

private fun aggregateDaily(
    checkins: List<MoodEntry>,
    zone: ZoneId,
    valueOf: (MoodEntry) -> Int?
): List<DailyPoint> {
    // Groups entries by local calendar day in zone and returns one point per day with the mean and
    // count of the non-null metric values, ordered by day.
    if (checkins.isEmpty()) return emptyList()
    val sorted = checkins.sortedBy { it.timestamp }
    // LinkedHashMap keeps days in first-seen order, which is chronological because the entries
    // were sorted by timestamp first.
    val grouped = LinkedHashMap<LocalDate, MutableList<MoodEntry>>()
    for (c in sorted) {
        val day = Instant.ofEpochMilli(c.timestamp).atZone(zone).toLocalDate()
        grouped.getOrPut(day) { mutableListOf() }.add(c)
    }
    val res = mutableListOf<DailyPoint>()
    for ((day, list) in grouped) {
        val vals = list.mapNotNull(valueOf)
        // A day whose entries all lack this metric produces no point at all rather than a zero.
        if (vals.isEmpty()) continue
        // Day bounds come from atStartOfDay in the zone, so a day with a daylight-saving shift
        // spans 23 or 25 hours instead of a fixed 86,400,000 ms.
        val start = day.atStartOfDay(zone).toInstant().toEpochMilli()
        val endEx = day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        // The average of Ints is a Double: values 3, 4 and 4 give avg ≈ 3.67 and count 3.
        res.add(DailyPoint(day, start, endEx, vals.average(), vals.size))
    }
    return res.sortedBy { it.day }
}

/**
 * Keeps points from today back through days - 1 earlier days: days = 7 sets the cutoff six days
 * ago, and days = 1 keeps only today. Points dated after today also pass, since only the lower
 * bound is checked.
 */
private fun filterLastNDays(daily: List<DailyPoint>, days: Int): List<DailyPoint> {
    if (daily.isEmpty()) return emptyList()
    val today = LocalDate.now(ZoneId.systemDefault())
    val from = today.minusDays((days - 1).toLong())
    return daily.filter { it.day >= from }
}

/**
 * One decimal in the default locale, so 3.67 prints as 3.7, or as 3,7 where the locale uses a
 * decimal comma.
 */
private fun formatAvg(v: Double): String = String.format(Locale.getDefault(), "%.1f", v)

private fun averageOrNull(values: List<Double>): Double? = if (values.isEmpty()) null else values.average()

/**
 * Divides by n, not n - 1: for 2 and 4 the mean is 3 and the squared deviations are 1 and 1, so σ
 * = 1.0.
 */
private fun stdDevOrNull(values: List<Double>): Double? {
    if (values.size < 2) return null
    val avg = values.average()
    val v = values.map { (it - avg) * (it - avg) }.average()
    return sqrt(v)
}

private fun buildSmoothPath(points: List<Offset>): Path {
    // Catmull-Rom style curve through the points, converted to cubic Bézier segments.
    val out = Path()
    if (points.isEmpty()) return out
    // A single point gets only a moveTo, so stroking the path draws nothing.
    if (points.size == 1) {
        out.moveTo(points[0].x, points[0].y)
        return out
    }

    out.moveTo(points[0].x, points[0].y)
    for (i in 0 until points.size - 1) {
        val p0 = if (i == 0) points[i] else points[i - 1]
        val p1 = points[i]
        val p2 = points[i + 1]
        val p3 = if (i + 2 < points.size) points[i + 2] else p2
        // Each control point sits one sixth of the neighbour-to-neighbour difference away from its
        // endpoint, and at the ends the missing neighbour is the endpoint itself. With points at x
        // 0, 100 and 200, the first segment has cp1.x = 0 + (100 - 0)/6 ≈ 16.7 and cp2.x = 100 -
        // (200 - 0)/6 ≈ 66.7.
        val cp1 = Offset(
            p1.x + (p2.x - p0.x) / 6f,
            p1.y + (p2.y - p0.y) / 6f
        )
        val cp2 = Offset(
            p2.x - (p3.x - p1.x) / 6f,
            p2.y - (p3.y - p1.y) / 6f
        )
        out.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, p2.x, p2.y)
    }
    return out
}
