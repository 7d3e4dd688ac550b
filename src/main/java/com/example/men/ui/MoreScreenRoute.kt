package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Each callback is remembered per nav, so MoreScreen gets the same lambda instances across
 * recompositions until nav changes.
 */
@Composable
fun AnimatedContentScope.MoreScreenRoute(
    entry: NavBackStackEntry,
    nav: NavHostController,
    onRestartGuide: () -> Unit
) {
    // Remember lambdas for this route
    val onOpenExList: () -> Unit = remember(nav) { { nav.navigate("exList") { launchSingleTop = true } } }
    // launchSingleTop stops repeated taps from stacking a second copy when that destination is
    // already on top.
    val onOpenHistoryReal: () -> Unit = remember(nav) { { nav.navigate("historyList") { launchSingleTop = true } } }
    val onOpenInsights: () -> Unit = remember(nav) { { nav.navigate("insightsRoot") { launchSingleTop = true } } }
    val onOpenSettings: () -> Unit = remember(nav) { { nav.navigate("settingsRoot") { launchSingleTop = true } } }
    val onOpenGuide: () -> Unit = remember(nav) { { nav.navigate("guide") { launchSingleTop = true } } }
    val onOpenIntake: () -> Unit = remember(nav) { { nav.navigate("intake") { launchSingleTop = true } } }
    val onOpenPricing: () -> Unit = remember(nav) { { nav.navigate("pricing") { launchSingleTop = true } } }
    val onOpenReferral: () -> Unit = remember(nav) { { nav.navigate("referral") { launchSingleTop = true } } }

    MoreScreen(
        onOpenExList = onOpenExList,
        onOpenHistoryReal = onOpenHistoryReal,
        onOpenInsights = onOpenInsights,
        onOpenSettings = onOpenSettings,
        onOpenGuide = onOpenGuide,
        onOpenIntake = onOpenIntake,
        onOpenPricing = onOpenPricing,
        onOpenReferral = onOpenReferral,
        onRestartGuide = onRestartGuide
    )
}
