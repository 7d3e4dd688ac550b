/*
 * Places ModeSegmentedRow as one lazy list item inside an AppSurfaceCard with 10.dp padding,
 * tonalElevation set and elevation 0.dp; the mode state passes straight through, so segment clicks
 * update the caller's state.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSurfaceCard

// List item holding the mode selector inside a surface card.
internal class ModeSelectorItem(
    private val mode: MutableState<RecoveryMode>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        AppSurfaceCard(contentPadding = PaddingValues(10.dp), tonalElevation = true, elevation = 0.dp, content = { ModeSegmentedRow(mode)() })
    }
}
