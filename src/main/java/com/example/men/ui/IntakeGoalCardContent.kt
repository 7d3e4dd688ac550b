package com.example.men.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.example.men.ui.components.AppSurfaceCard

/**
 * Puts the goal field in a full-width card. The states pass through unchanged, so the caller still
 * owns them.
 */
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
