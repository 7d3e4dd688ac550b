/*
 * Puts session state back to a stopped, unfinished start at the first block.
 */
package com.example.men.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import com.example.men.exercises.SessionBlock

internal fun resetSession(blocks: List<SessionBlock>, running: MutableState<Boolean>, completed: MutableState<Boolean>, index: MutableIntState, remainingMs: MutableLongState) {
    running.value = false
    completed.value = false
    index.intValue = 0
    // An empty list or an untimed first block gives 0 ms. For example, 30 seconds becomes 30000.
    remainingMs.longValue = (blocks.firstOrNull()?.seconds ?: 0) * 1_000L
}
