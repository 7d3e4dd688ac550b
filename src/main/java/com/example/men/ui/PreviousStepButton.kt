/*
 * Shows a secondary button that moves the shared step back one question. Its click handler is
 * remembered per currentStep.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import com.example.men.ui.components.AppSecondaryButton

internal class PreviousStepButton(
    private val currentStep: Int,
    private val step: MutableIntState,
) {
    @Composable
    fun LazyItemScope.Content() {
        AppSecondaryButton(
            text = "Предыдущий вопрос",
            onClick = remember(currentStep) {
                {
                    // From step 3 this goes to 2, and step 0 stays 0. selectedAnswers is left as
                    // it is, and SelectAnswerAction trims it on the next choice.
                    step.intValue = (currentStep - 1).coerceAtLeast(0)
                }
            },
        )
    }
}
