/*
 * Places the session-goal field inside a full-width AppSurfaceCard. The same three state objects
 * pass through unchanged, so IntakeGoalFieldContent reads and writes the caller's objects.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.example.men.ui.components.AppSurfaceCard

@Composable
internal fun IntakeGoalCardContent(
    sessionGoal: MutableState<String>,
    loading: MutableState<Boolean>,
    saving: MutableState<Boolean>
) {
    AppSurfaceCard(modifier = Modifier.fillMaxWidth()) {
        IntakeGoalFieldContent(
            sessionGoal = sessionGoal,
            loading = loading,
            saving = saving
        )
    }
}
