/*
 * Builds the "more" menu. Each item navigates to one fixed route with launchSingleTop, and the
 * restart action resets stored guide progress in a coroutine tied to this composition.
 */
package com.example.men.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.example.men.settings.GuidePrefs
import kotlinx.coroutines.launch

@Composable
fun MoreRootRoute(
    navController: NavHostController,
    onOpenCheckIn: () -> Unit
) {
    val nav = navController
    val context = LocalContext.current
    // The scope is cancelled when this route leaves composition, which also cancels a reset that
    // is still running.
    val scope = rememberCoroutineScope()
    // Restarting clears the guide's progress, so its coach marks run again from the first step.
    val onRestartGuide: () -> Unit = { scope.launch { GuidePrefs.reset(context) } }
    // Remember lambdas for this route
    val onOpenExList: () -> Unit = remember(nav) { { nav.navigate("exList") { launchSingleTop = true } } }
    // navigate throws IllegalArgumentException for a route the graph doesn't contain, so each
    // string here must match a registered destination.
    val onOpenHistory: () -> Unit = remember(nav) { { nav.navigate("historyList") { launchSingleTop = true } } }
    val onOpenInsights: () -> Unit = remember(nav) { { nav.navigate("insightsRoot") { launchSingleTop = true } } }
    val onOpenJournal: () -> Unit = remember(nav) { { nav.navigate("journalList") { launchSingleTop = true } } }
    val onOpenSettings: () -> Unit = remember(nav) { { nav.navigate("settingsRoot") { launchSingleTop = true } } }
    // Only navigates; unlike onRestartGuide, it leaves saved guide progress as it is.
    val onOpenGuide: () -> Unit = remember(nav) { { nav.navigate("guide") { launchSingleTop = true } } }
    val onOpenIntake: () -> Unit = remember(nav) { { nav.navigate("intake") { launchSingleTop = true } } }
    val onOpenPricing: () -> Unit = remember(nav) { { nav.navigate("pricing") { launchSingleTop = true } } }
    val onOpenReferral: () -> Unit = remember(nav) { { nav.navigate("referral") { launchSingleTop = true } } }

    // The navigation lambdas are remembered, but onRestartGuide is created again on each
    // recomposition, so MoreScreen receives a new instance for it each time.
    MoreScreen(
        onOpenExercises = onOpenExList,
        onOpenHistory = onOpenHistory,
        onOpenInsights = onOpenInsights,
        onOpenJournal = onOpenJournal,
        onOpenSettings = onOpenSettings,
        onOpenGuide = onOpenGuide,
        onOpenIntake = onOpenIntake,
        onOpenPricing = onOpenPricing,
        onOpenReferral = onOpenReferral,
        onRestartGuide = onRestartGuide
    )
}
