/*
 * Lays out the "Я сейчас" block: a heading, a two-per-row grid of state chips, a hint for the
 * current state and a button for the primary action. Chip taps flow out through the shared
 * stateName holder. The button hands the current action and state, plus the navigation callbacks,
 * to runPrimaryAction.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSpacing
import com.example.men.ui.home.PrimaryAction
import com.example.men.ui.home.TodayState
import kotlinx.coroutines.CoroutineScope

internal class HomeScreenTodayStateContent(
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
  @OptIn(ExperimentalLayoutApi::class)
  @Composable
  operator fun invoke() {
    // The 72 dp end padding keeps every child clear of the end side of the card.
    Column(
      modifier = Modifier.padding(end = 72.dp),
      verticalArrangement = Arrangement.spacedBy(sp.gap10),
      horizontalAlignment = Alignment.Start,
    ) {
      Text("Я сейчас", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.ExtraBold)

      // maxItemsInEachRow = 2 with four chips gives two rows of two, with gap8 spacing both across
      // and down.
      FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(sp.gap8),
        verticalArrangement = Arrangement.spacedBy(sp.gap8),
        maxItemsInEachRow = 2,
      ) {
        // with() supplies the FlowRowScope receiver that the chip row's extension invoke needs.
        with(HomeScreenStateChipsRow(state = state, stateName = stateName)) { invoke() }
      }

      // The hint follows state, so it changes only when a new state value is passed in.
      Text(state.hint, style = MaterialTheme.typography.bodyMedium, color = cs.onSurfaceVariant)

      // The lambda is rebuilt only when one of the listed keys changes; stateName is not a key
      // because the action never reads it.
      val onPrimaryAction =
        remember(primary, state, uiScope, onOpenRecovery, onCheckIn, onOpenExercises, context) {
          {
            runPrimaryAction(
              action = primary,
              todaySelected = state,
              scope = uiScope,
              onOpenRecovery = onOpenRecovery,
              onCheckIn = onCheckIn,
              onOpenExercises = onOpenExercises,
              context = context,
            )
          }
        }

      AppSecondaryButton(text = primary.title, onClick = onPrimaryAction)
    }
  }
}
