/*
 * Renders one shared day group as a lazy-list card whose click opens that day.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class DayCardItemContent(
  private val onOpenDay: (Long, Long, String) -> Unit,
  private val groups: MutableState<List<DayGroup>>
) {
	@Composable
	fun LazyItemScope.DayCardItem(index: Int) {
		val group = groups.value[index]
		// Keyed on callback and group, so the click lambda is only rebuilt when either changes.
		val onClick = remember(onOpenDay, group) {
			{ onOpenDay(group.from, group.to, group.title) }
		}
		DayCard(group, onClick)
	}
}
