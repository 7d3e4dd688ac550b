/*
 * Top of the session-goal chain: adds a title and subtitle, then delegates to
 * IntakeGoalCardContent, which wraps IntakeGoalFieldContent in a card. All three receive the same
 * state objects.
 */
package com.example.men.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.men.ui.components.AppSection

@Composable
internal fun IntakeGoalSection(
    sessionGoal: MutableState<String>,
    loading: MutableState<Boolean>,
    saving: MutableState<Boolean>
) {
    AppSection(
        title = "Что хочешь получить от сессий",
        subtitle = "Опиши, какой результат или формат поддержки был бы полезен именно тебе."
    ) {
        IntakeGoalCardContent(
            sessionGoal = sessionGoal,
            loading = loading,
            saving = saving
        )
    }
}
