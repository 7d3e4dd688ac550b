/*
 * Emits four selectable state chips into a flow row. Each chip's selected flag comes from the
 * given state. A tap only writes a name string into the shared mutable holder, so the highlight
 * moves once a new row is built with the updated state.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.men.ui.home.TodayState

internal class HomeScreenStateChipsRow(
  private val state: TodayState,
  private val stateName: MutableState<String>,
) {
  @OptIn(ExperimentalLayoutApi::class)
  @Composable
  operator fun FlowRowScope.invoke() {
    StateChip(
      text = TodayState.STRESS.title,
      selected = state == TodayState.STRESS,
      onClick = remember(stateName) { { stateName.value = "STRESS" } },
    )
    StateChip(
      text = TodayState.TIRED.title,
      selected = state == TodayState.TIRED,
      onClick = remember(stateName) { { stateName.value = "TIRED" } },
    )
    StateChip(
      text = TodayState.CRAVING.title,
      selected = state == TodayState.CRAVING,
      onClick = remember(stateName) { { stateName.value = "CRAVING" } },
    )
    StateChip(
      text = TodayState.OK.title,
      selected = state == TodayState.OK,
      onClick = remember(stateName) { { stateName.value = "OK" } },
    )
  }
}
