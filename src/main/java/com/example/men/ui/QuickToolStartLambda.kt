package com.example.men.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class QuickToolStartLambda(
    private val tool: QuickTool,
    private val scope: CoroutineScope,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // The save runs in its own coroutine, so invoke returns at once, and the save stops if
        // scope is cancelled.
        scope.launch { saveLastQuickToolId(context, tool) }
    }
}
