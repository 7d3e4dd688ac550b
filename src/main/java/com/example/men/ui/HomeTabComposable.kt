package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * The callbacks and the flag are fixed when the instance is built. Changing showTodayPanel needs a
 * new instance.
 */
internal class HomeTabComposable(
    private val onOpenCheckIn: () -> Unit,
    private val onOpenMoreHistory: () -> Unit,
    private val onOpenMoreInsights: () -> Unit,
    private val onOpenExercisesTabAndDetail: (String) -> Unit,
    private val onOpenExercisesTab: () -> Unit,
    private val onOpenRecoveryTab: () -> Unit,
    private val onOpenMoreAiPsychologists: () -> Unit,
    private val showTodayPanel: Boolean
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Passes every callback and the flag straight through. The back stack entry is not read
        // here.
        HomeScreen(
            onOpenCheckIn = onOpenCheckIn,
            onOpenMoreHistory = onOpenMoreHistory,
            onOpenMoreInsights = onOpenMoreInsights,
            onOpenExercisesTabAndDetail = onOpenExercisesTabAndDetail,
            onOpenExercisesTab = onOpenExercisesTab,
            onOpenRecoveryTab = onOpenRecoveryTab,
            onOpenMoreAiPsychologists = onOpenMoreAiPsychologists,
            showTodayPanel = showTodayPanel
        )
    }
}
