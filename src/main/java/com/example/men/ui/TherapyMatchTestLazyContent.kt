package com.example.men.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.men.ai.TherapistMode

/**
 * Stands in for a LazyListScope content lambda, so it can be passed wherever list content is
 * expected. It holds only the captured constructor values.
 */
class TherapyMatchTestLazyContent(
    private val flag: Boolean,
    private val items: List<Any?>,
    private val selected: Int?,
    private val index: Int,
    private val onClick: () -> Unit,
    private val onSelect: (TherapistMode) -> Unit,
    private val list: SnapshotStateList<Any?>,
    private val counter: MutableIntState,
) : (LazyListScope) -> Unit {
    /**
     * Passes every field and then the scope to buildLazyContent, unchanged and in that order.
     */
    override fun invoke(scope: LazyListScope) = buildLazyContent(
        flag,
        items,
        selected,
        index,
        onClick,
        onSelect,
        list,
        counter,
        scope,
    )
}
