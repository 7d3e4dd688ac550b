/*
 * Shows the therapy-match test inside the AI tab and hands the chosen therapist back. The choice's
 * wire value goes under "aiTherapyResult" into the saved state of the entry below, and then the
 * test entry is popped.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AiTabTherapyTestDestination(
    private val aiTab : NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The result is written before the pop, while the entry below is still the previous one.
        // If there is no previous entry, the result is dropped but the pop still runs.
        TherapyMatchTestScreen(
            onBack = { aiTab.popBackStack() },
            onSelectMode = { therapist ->
                aiTab.previousBackStackEntry?.savedStateHandle?.set("aiTherapyResult", therapist.wire)
                aiTab.popBackStack()
            },
        )
    }
}

/** The therapy-match test route of the AI tab: hosts AiTabTherapyTestDestination on its entry. */
@Composable
fun AnimatedContentScope.AiTherapyTestRoute(controller: NavHostController) {
    val entry = remember(controller) { controller.getBackStackEntry("aiTherapyTest") }
    AiTabTherapyTestDestination(controller)(this, entry)
}
