/*
 * Wraps a restart of the questionnaire as a no-argument callback that passes the answer list and
 * step state it holds to restart.
 */
package com.example.men.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class TherapyMatchRestartAction(
    private val selectedAnswers: SnapshotStateList<Int>,
    private val stepState: MutableIntState
) : Function0<Unit> {
    override fun invoke() = restart(selectedAnswers, stepState)
}
