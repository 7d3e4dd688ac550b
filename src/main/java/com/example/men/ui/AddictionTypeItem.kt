/*
 * Wraps AddictionTypeChips in a full-width FlowRow that wraps the chips onto further rows. The
 * same MutableState is handed through, so a chip click here changes the selection seen by whoever
 * owns that state.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.recovery.AddictionType

// List item laying out the addiction type chips, at most three per row.
@OptIn(ExperimentalLayoutApi::class)
internal class AddictionTypeItem(
    private val type: MutableState<AddictionType>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // With maxItemsInEachRow = 3, five chips would lay out as a row of three and a row of two,
        // with 10.dp gaps both across and between rows.
        FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(10.dp), maxItemsInEachRow = 3, content = { AddictionTypeChips(type)(this) })
    }
}
