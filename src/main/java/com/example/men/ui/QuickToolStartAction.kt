/*
 * Bundles the steps for starting a quick tool into a function object. Calling it switches the
 * shared UI state to that tool and stores the tool's id in the background.
 */
package com.example.men.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class QuickToolStartAction(
    private val tool: QuickTool,
    private val scope: CoroutineScope,
    private val activeTool: MutableState<QuickTool?>,
    private val showToolPicker: MutableState<Boolean>,
    private val mode: MutableState<RecoveryMode>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // As ToolChipsRow's tap: the tool opens, the picker closes and tools mode shows.
        activeTool.value = tool
        showToolPicker.value = false
        mode.value = RecoveryMode.TOOLS
        // The state changes above happen at once, and the save follows later in scope.
        scope.launch { saveLastQuickToolId(context, tool) }
    }
}
