/*
 * Renders a chip for every AddictionType value and writes the clicked value into the shared
 * MutableState, so the highlighted chip follows the stored selection on each recomposition.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.men.recovery.AddictionType

// One chip per addiction type; the chosen type is shown as selected.
@OptIn(ExperimentalLayoutApi::class)
internal class AddictionTypeChips(
    private val type: MutableState<AddictionType>
) {
    @Composable
    operator fun invoke(rowScope: FlowRowScope) {
        // Chips follow enum declaration order, and because the state holds one non-null value,
        // exactly one chip compares equal and is marked selected.
        AddictionType.values().forEach { addiction ->
            SegmentedChip(addiction.title, addiction == type.value, { onAddictionClick(addiction, type) })
        }
    }

    private fun onAddictionClick(addiction: AddictionType, type: MutableState<AddictionType>) {
        type.value = addiction
    }
}
