/*
 * Places the today-state block inside a full-width, flat, accent-barred card for a lazy list.
 * Every constructor value is forwarded unchanged to the content class, including the stateName
 * holder that chip taps write to.
 */
package com.example.men.ui

import android.content.Context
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
import com.example.men.ui.home.PrimaryAction
import com.example.men.ui.home.TodayState
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenTodayStateItem(
  private val sp: AppSpacing,
  private val state: TodayState,
  private val cs: ColorScheme,
  private val primary: PrimaryAction,
  private val uiScope: CoroutineScope,
  private val context: Context,
  private val onOpenRecovery: () -> Unit,
  private val onCheckIn: () -> Unit,
  private val onOpenExercises: () -> Unit,
  private val stateName: MutableState<String>,
) {
  @Composable
  operator fun LazyItemScope.invoke() {
    // No containerColor is given, so the card uses its own default rather than surfaceVariant as
    // the summary item does.
    AppSurfaceCard(
      modifier = Modifier.fillMaxWidth(),
      contentPadding = PaddingValues(sp.card),
      accentBar = true,
      elevation = 0.dp,
    ) {
      // A new content object is built on each recomposition and called at once; it keeps no state
      // between calls.
      HomeScreenTodayStateContent(
        sp = sp,
        state = state,
        cs = cs,
        primary = primary,
        uiScope = uiScope,
        context = context,
        onOpenRecovery = onOpenRecovery,
        onCheckIn = onCheckIn,
        onOpenExercises = onOpenExercises,
        stateName = stateName,
      )()
    }
  }
}
