/*
 * Wraps the day chart in an outlined, flat card meant to be emitted as an item of a lazy list. It
 * forwards every constructor value except the spacing to CheckinDayDetailContent, which does the
 * actual layout.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard
import java.text.SimpleDateFormat

internal class CheckinDayDetailItem(
    private val sp: AppSpacing,
    private val cs: ColorScheme,
    private val currentAvgText: String,
    private val tab: MutableState<MetricTab>,
    private val currentPoints: List<TimePoint>,
    private val fmtTime: SimpleDateFormat,
    private val from: Long,
    private val to: Long
) {
    /**
     * The LazyItemScope receiver limits calls to inside a lazy list item block, although the body
     * does not use it.
     */
    @Composable
    fun LazyItemScope.Content() {
            // --- ГРАФИК ЗА ДЕНЬ ---
            AppSurfaceCard(
                Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(sp.card),
                outlined = true,
                elevation = 0.dp
            ) {
                // A new content object is built on each recomposition; it holds no state of its
                // own, so the selected tab lives only in the shared MutableState.
                CheckinDayDetailContent(
                    cs = cs,
                    currentAvgText = currentAvgText,
                    tab = tab,
                    currentPoints = currentPoints,
                    fmtTime = fmtTime,
                    from = from,
                    to = to
                ).Content()
            }

    }
}
