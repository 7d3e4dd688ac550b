/*
 * Shows chips for the ALL, HOME and GYM equipment filters in a wrapping row. Each chip is marked
 * selected when it matches the current value, and a tap writes that chip's value back to the
 * caller's state.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun LazyItemScope.ExercisesFilterRow(filterState: MutableState<EquipmentFilter>) {
    // Delegating to the passed state sends each write to the caller's state, which then recomposes
    // this row with the new selection.
    var filter by filterState
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        FilterChip(
            "Все",
            filter == EquipmentFilter.ALL,
            { filter = EquipmentFilter.ALL }
        )
        FilterChip(
            "Дом",
            filter == EquipmentFilter.HOME,
            { filter = EquipmentFilter.HOME }
        )
        FilterChip(
            "Зал",
            filter == EquipmentFilter.GYM,
            { filter = EquipmentFilter.GYM }
        )
    }
}
