package com.example.men.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class QuickToolStartLambda(
    private val tool: QuickTool,
    private val scope: CoroutineScope,
    private val firstState: MutableState<QuickTool?>,
    private val secondState: MutableState<Boolean>,
    private val thirdState: MutableState<RecoveryMode>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // As ToolChipsRow's tap: the tool opens, the picker closes and tools mode shows.
        firstState.value = tool
        secondState.value = false
        thirdState.value = RecoveryMode.TOOLS
        // The save runs in its own coroutine, so invoke returns at once, and the save stops if
        // scope is cancelled.
        scope.launch { saveLastQuickToolId(context, tool) }
    }
}
