/*
 * Records one answer in a stepwise questionnaire: it trims selectedAnswers back to currentStep
 * entries, appends answerIndex and advances stepState, so answering an earlier question again
 * discards later answers.
 */
package com.example.men.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class TherapyMatchAnswerAction(
    private val selectedAnswers: SnapshotStateList<Int>,
    private val currentStep: Int,
    private val answerIndex: Int,
    private val stepState: MutableIntState
) : Function0<Unit> {
    override fun invoke() {
        // Drop answers recorded past the current step before storing the new one.
        while (selectedAnswers.size > currentStep) selectedAnswers.removeAt(selectedAnswers.lastIndex)
        // The list now holds exactly currentStep entries, so the answer lands at index
        // currentStep; with currentStep 2 and [a,b,c], the list becomes [a,b,x] and the step
        // becomes 3.
        selectedAnswers.add(answerIndex)
        stepState.intValue = currentStep + 1
    }
}
