/*
 * Lays out one day's metric chart in Compose: a title row with the supplied average text, a
 * horizontal row of metric tabs, the chart on a rounded surface, start and end time labels, and a
 * fixed hint line. All data comes in through the constructor, and Content only reads it. The one
 * mutable value, the tab state, is handed by reference to every tab item, while the points and the
 * time range arrive already chosen by the caller.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Holds what one day's chart needs. from and to are epoch milliseconds shown as the axis labels.
 */
internal class CheckinDayDetailContent(
    private val cs: ColorScheme,
    private val currentAvgText: String,
    private val tab: MutableState<MetricTab>,
    private val currentPoints: List<TimePoint>,
    private val fmtTime: SimpleDateFormat,
    private val from: Long,
    private val to: Long
) {
    /**
     * Builds the whole column in one pass from the constructor values, so recomposition depends on
     * the caller supplying new values or on reads of the tab state.
     */
    @Composable
    fun Content() {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {

                // заголовок
                Row(
                    Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text("Динамика за день", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    // The average text is inserted as given with no formatting here; an empty
                    // string leaves only the label prefix.
                    Text("Среднее: ${currentAvgText}", style = MaterialTheme.typography.bodySmall, color = cs.onSurfaceVariant)
                }

                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // MetricTab.entries yields every enum constant in declaration order, and each
                    // item gets the same MutableState object, so a write from any item is seen by
                    // all of them and by the caller.
                    items(MetricTab.entries) { item ->
                        MetricTabItem(item, tab)
                    }
                }

                // карточка графика
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = cs.surfaceVariant
                ) {
                    // The points go to the chart unchanged and the from/to range is not passed
                    // along, so the axis labels below come only from from and to, not from the
                    // points.
                    CheckinDayDetailChart(currentPoints, cs)
                }

                // подписи оси X
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The epoch milliseconds become a Date and are rendered with the caller's
                    // pattern and time zone; the same formatter is used for both ends.
                    Text(fmtTime.format(Date(from)), color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                    Text(fmtTime.format(Date(to)), color = cs.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                }

                Text(
                    "Подсказка: чем больше точек — тем точнее картина. Если пусто — значит оценок не было.",
                    style = MaterialTheme.typography.bodySmall,
                    color = cs.onSurfaceVariant
                )
            }

    }
}
