package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AppNavAiTabComposable2(
    private val aiTab : NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The result must be stored on the previous entry before popping, since afterwards
        // previousBackStackEntry no longer points at the caller. With no previous entry, the
        // result is dropped.
        TherapyMatchTestScreen(
            onBack = { aiTab.popBackStack() },
            onDone = { therapist ->
                aiTab.previousBackStackEntry?.savedStateHandle?.set("aiTherapyResult", therapist.wire)
                aiTab.popBackStack()
            },
        )
    }
}
