/*
 * Wraps the home summary in a flat, accent-barred card on the surface-variant color and fills it
 * with the summary content. Every constructor value passes straight through to that content. The
 * item holds no state of its own, and each recomposition rebuilds the inner content object from
 * its fields.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.components.AppSurfaceCard
import com.example.men.ui.home.PrimaryAction
import com.example.men.ui.home.TodayState
import kotlinx.coroutines.CoroutineScope

/**
 * cs feeds both the card's container color and the inner content's scheme parameter.
 */
internal class HomeScreenSummaryItem(
  private val sp: AppSpacing,
  private val cs: ColorScheme,
  private val primary: PrimaryAction,
  private val state: TodayState,
  private val uiScope: CoroutineScope,
  private val context: Context,
  private val onOpenRecovery: () -> Unit,
  private val onCheckIn: () -> Unit,
  private val onOpenExercises: () -> Unit,
  private val streakSummary: CheckinStreakSummary,
) {
  @Composable
  operator fun LazyItemScope.invoke() {
    // Unlike the today-state card, this one sets containerColor explicitly, and its padding comes
    // from the spacing set's card value.
    AppSurfaceCard(
      modifier = Modifier.fillMaxWidth(),
      contentPadding = PaddingValues(sp.card),
      accentBar = true,
      elevation = 0.dp,
      containerColor = cs.surfaceVariant,
    ) {
      // Built fresh on each recomposition and invoked at once.
      HomeScreenSummaryContent(
        sp = sp,
        primary = primary,
        state = state,
        scheme = cs,
        uiScope = uiScope,
        context = context,
        onOpenRecovery = onOpenRecovery,
        onCheckIn = onCheckIn,
        onOpenExercises = onOpenExercises,
        streakSummary = streakSummary,
      )()
    }
  }
}
