/*
 * Builds a full-width single-choice segmented row holding a segment for every RecoveryMode,
 * passing the array's size as the count that shapes each segment.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

internal class ModeSegmentedRow(
    private val mode: MutableState<RecoveryMode>
) {
    @Composable
    operator fun invoke() {
        val modes = RecoveryMode.values()
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth(), content = { ModeSegmentedButtons(modes, modes.size, mode)(this) })
    }
}
