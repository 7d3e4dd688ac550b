package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Wire up the AI Therapists tab: show result injected by test screen, allow clearing it.
internal class AiTabRootDestination(
    private val onOpenRecoveryTab: () -> Unit,
    private val onOpenIntake: () -> Unit,
    private val aiTab : NavHostController,
    private val outerOnBottomNavVisibilityChange: (Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The empty string is the "no result" default. The test screen writes into this entry's
        // savedStateHandle, and collecting it as state recomposes when a result arrives.
        val result by navBackStackEntry.savedStateHandle.getStateFlow("aiTherapyResult", "").collectAsState()
        // Clearing writes the same empty default back rather than removing the key, so the screen
        // sees "no result" again.
        AiPsychologistsScreen(
            onOpenRecoveryTab = onOpenRecoveryTab,
            onBack            = onOpenRecoveryTab,   // back also leads to the recovery tab
            onOpenOnboarding  = onOpenIntake,
            onStartTherapyTest = { aiTab.navigate("aiTherapyTest") },
            testResult = result,
            onClearTestResult = { navBackStackEntry.savedStateHandle["aiTherapyResult"] = "" },
            onBottomNavVisibilityChange = outerOnBottomNavVisibilityChange,
        )
    }
}

/**
 * The AI tab's root route: hosts AiTabRootDestination on this route's back stack entry. The
 * intake button opens the tab's "intake" route; the active chat hides the check-in button.
 */
@Composable
fun AnimatedContentScope.AiRootRoute(
    onNeedBackToHome: () -> Unit,
    onOpenCheckIn: () -> Unit,
    nav: NavHostController,
    onPsychologistsActiveChange: (Boolean) -> Unit,
    onOpenRecovery: () -> Unit,
) {
    val entry = remember(nav) { nav.getBackStackEntry("aiPsychologistsRoot") }
    AiTabRootDestination(
        onOpenRecoveryTab = onOpenRecovery,
        onOpenIntake = { nav.navigate("intake") },
        aiTab = nav,
        outerOnBottomNavVisibilityChange = { visible -> onPsychologistsActiveChange(!visible) },
    )(this, entry)
}
