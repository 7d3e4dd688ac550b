/*
 * Packs the arguments of the therapy-match test's lazy list into a callable object that expands
 * them into list items. On the result step it emits back, primary, secondary and restart items
 * from the first two ranked modes. Otherwise it emits back, progress, the question title, one item
 * per answer and, after the first step, a previous-step button. Restarting clears selectedAnswers
 * and sets step to 0.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.example.men.ai.TherapistMode
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard

class TherapyMatchTestLazyContent(
    private val isResultStep: Boolean,
    private val items: List<Any?>,
    private val questionIndex: Int?,
    private val currentStep: Int,
    private val onBack: () -> Unit,
    private val onSelectMode: (TherapistMode) -> Unit,
    private val selectedAnswers: SnapshotStateList<Any?>,
    private val step: MutableIntState,
) : (LazyListScope) -> Unit {
    /**
     * Every field is forwarded unchanged, so this object can stand wherever a LazyListScope lambda
     * is expected.
     */
    override fun invoke(scope: LazyListScope) = buildLazyContent(
        isResultStep,
        items,
        questionIndex,
        currentStep,
        onBack,
        onSelectMode,
        selectedAnswers,
        step,
        scope,
    )
}

/**
 * The split-out version of the test's list body, built from the item pieces: items are the ranked
 * modes on the result step and the question's answers otherwise; answers are kept as
 * TherapyTestAnswer objects. TherapyMatchTestScreen uses its own body.
 */
@Suppress("UNCHECKED_CAST")
internal fun buildLazyContent(
    isResultStep: Boolean,
    items: List<Any?>,
    questionIndex: Int?,
    currentStep: Int,
    onBack: () -> Unit,
    onSelectMode: (TherapistMode) -> Unit,
    selectedAnswers: SnapshotStateList<Any?>,
    step: MutableIntState,
    scope: LazyListScope,
) {
    scope.item(key = "back") { BackButtonItem(onBack) }
    if (isResultStep) {
        // The result step needs at least two items, both TherapistMode; fewer items throw
        // IndexOutOfBoundsException and other types throw ClassCastException.
        val first = items[0] as TherapistMode
        val second = items[1] as TherapistMode
        // getValue throws if therapyResults has no entry for the mode.
        scope.item(key = "primary_result") { PrimaryResultItem(therapyResults.getValue(first), first, onSelectMode) }
        scope.item(key = "secondary_result") {
            AppSurfaceCard { SecondaryResultContent(therapyResults.getValue(second), second, onSelectMode) }
        }
        scope.item(key = "restart") {
            AppSecondaryButton("Пройти ещё раз", { selectedAnswers.clear(); step.intValue = 0 })
        }
        return
    }
    // With no question index, only the back button is emitted.
    val index = questionIndex ?: return
    // Because generics are erased, this cast is not checked here; a wrong element type fails only
    // when it is read as a TherapyTestAnswer.
    val answerItem = AnswerItemContent(items, currentStep, selectedAnswers as SnapshotStateList<TherapyTestAnswer>, step)
    // Keys include currentStep, so each step gets new list items instead of reusing the previous
    // step's.
    scope.item(key = "progress_$currentStep") {
        // Progress counts the current question as done: index 2 of 10 questions gives 3 / 10 =
        // 0.3.
        TherapyMatchProgressItem(index, (index + 1).toFloat() / therapyQuestions.size)
    }
    scope.item(key = "question_$currentStep") { TherapyMatchQuestionTitleItem(therapyQuestions[index]) }
    scope.items(items.size) { i -> with(answerItem) { Content(i) } }
    if (currentStep > 0) {
        scope.item(key = "previous_$currentStep") { with(PreviousStepButton(currentStep, step)) { Content() } }
    }
}
