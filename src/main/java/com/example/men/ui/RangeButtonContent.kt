/*
 * Draws a range's label as row text whose color depends on selection.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

class RangeButtonContent(
  private val range: Range,
  private val selected: Boolean
) {
	@Composable
	fun RowScope.RangeButton() {
		val label = range.label
		// Selected uses onPrimary, the content color for primary backgrounds; otherwise onSurface.
		val color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
		Text(text = label, color = color)
	}
}
