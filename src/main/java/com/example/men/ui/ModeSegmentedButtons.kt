/*
 * Draws one SegmentedButton per entry of the modes array inside the caller's single-choice row,
 * labels each with ModeSegmentTitle, and writes the clicked mode into the shared state so the
 * selection moves.
 */
package com.example.men.ui

import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

// One equally weighted segment per mode; the current mode is shown as selected.
internal class ModeSegmentedButtons(
    private val modes: Array<RecoveryMode>,
    private val count: Int,
    private val mode: MutableState<RecoveryMode>
) {
    @Composable
    operator fun invoke(rowScope: SingleChoiceSegmentedButtonRowScope) {
        modes.forEachIndexed { index, item ->
            val selected = mode.value == item
            // itemShape uses the index and the total count to shape end segments differently from
            // middle ones, so count must equal modes.size; weight(1f) gives every segment equal
            // width.
            rowScope.SegmentedButton(selected = selected, onClick = { onModeClick(item, mode) }, shape = SegmentedButtonDefaults.itemShape(index, count), modifier = with(rowScope) { Modifier.weight(1f) }, label = { ModeSegmentTitle(item)() })
        }
    }

    private fun onModeClick(item: RecoveryMode, mode: MutableState<RecoveryMode>) {
        mode.value = item
    }
}
