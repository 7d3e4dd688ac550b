/*
 * Renders the daily check-in card as a lazy list item, filling the row width and showing the
 * streak summary given at construction.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * List item for the daily check-in card.
 */
internal class HomeScreenCheckinItem(
  private val streakSummary: CheckinStreakSummary,
) {
  @Composable
  operator fun LazyItemScope.invoke() {
    DailyCheckinCard(streakSummary = streakSummary, modifier = Modifier.fillMaxWidth())
  }
}
