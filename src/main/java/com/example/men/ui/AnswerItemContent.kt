/*
 * Draws one answer of the current question as a full-width outlined button in a lazy list and
 * records the choice when it is tapped. The composable casts the item to TherapyTestAnswer, draws
 * its label through AnswerLabelContent, and remembers a SelectAnswerAction. That action edits the
 * selectedAnswers list and step state it shares with the caller.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class AnswerItemContent(
    private val items: List<Any?>,
    private val currentStep: Int,
    private val selectedAnswers: SnapshotStateList<TherapyTestAnswer>,
    private val step: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // The unchecked cast throws if the item at index is not a TherapyTestAnswer.
        val answer = items[index] as TherapyTestAnswer
        // The handler is rebuilt only when currentStep or index changes, so recompositions reuse
        // it.
        val onClick = remember(currentStep, index) {
            SelectAnswerAction(
                selectedAnswers = selectedAnswers,
                questionIndex = currentStep,
                answerIndex = index,
                step = step,
            )
        }
        OutlinedButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 15.dp),
            content = {
                with(AnswerLabelContent(answer)) { Content() }
            },
        )
    }
}

/**
 * Stores the chosen answer of questionIndex, dropping answers recorded past it, and moves to the
 * next step.
 */
internal class SelectAnswerAction(
    private val selectedAnswers: SnapshotStateList<TherapyTestAnswer>,
    private val questionIndex: Int,
    private val answerIndex: Int,
    private val step: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // With 3 answers stored and questionIndex 1, two are removed, so the new answer lands at
        // position 1.
        while (selectedAnswers.size > questionIndex) selectedAnswers.removeAt(selectedAnswers.lastIndex)
        // The answer is looked up in therapyQuestions by position, not taken from items, so both
        // must list that question's answers in the same order.
        selectedAnswers.add(therapyQuestions[questionIndex].answers[answerIndex])
        step.intValue = questionIndex + 1
    }
}
