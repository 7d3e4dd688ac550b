package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Chips for the tools of one category; picking one makes it the active tool and runs it.
@OptIn(ExperimentalLayoutApi::class)
internal class ToolChipsRow(
    private val toolsByCategory: Map<ToolCategory, List<QuickTool>>,
    private val category: ToolCategory,
    private val scope: CoroutineScope,
    private val context: Context,
    private val activeTool: MutableState<QuickTool?>,
    private val showToolPicker: MutableState<Boolean>,
    private val mode: MutableState<RecoveryMode>
) {
    /**
     * Chips come from this category's list, and clicking one always runs that tool.
     */
    @Composable
    operator fun invoke(rowScope: FlowRowScope) {
        // A category with no entry in the map shows no chips instead of failing.
        val tools = toolsByCategory[category].orEmpty()
        // Chips are never drawn as selected, not even the active tool's chip.
        tools.forEach { tool ->
            SegmentedChip(tool.short, false, { onToolClick(tool, scope, activeTool, showToolPicker, mode, context) })
        }
    }

    private fun onToolClick(tool: QuickTool, scope: CoroutineScope, activeTool: MutableState<QuickTool?>, showToolPicker: MutableState<Boolean>, mode: MutableState<RecoveryMode>, context: Context) {
        activeTool.value = tool
        showToolPicker.value = false
        mode.value = RecoveryMode.TOOLS
        // The state is set first, so the picker closes and tools mode shows without waiting for
        // the last-tool save.
        scope.launch { saveLastQuickTool(context, tool) }
    }
}
