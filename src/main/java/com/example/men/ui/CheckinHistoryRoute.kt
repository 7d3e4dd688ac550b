/*
 * Shows the check-in history and turns a chosen day into navigation to
 * "checkinDay/{from}/{to}/{title}", with the numbers put into the path as written.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.CheckinHistoryRoute(
    entry: NavBackStackEntry,
    nav: NavHostController
) {
    // Slashes in the title become underscores so it stays one path segment: "1/2" becomes "1_2".
    val onOpenDay: (from: Long, to: Long, title: String) -> Unit = remember(nav) {
        { from, to, title ->
            val safe = title.replace("/", "_")
            // launchSingleTop stops a second copy being pushed while that destination is on top.
            nav.navigate("checkinDay/$from/$to/$safe") { launchSingleTop = true }
            Unit
        }
    }
    CheckinHistoryScreen(
        onOpenDay = onOpenDay
    )
}

/** "historyList" as AppNav calls it: the entry is the one on top when this destination opens. */
@Composable
fun AnimatedContentScope.HistoryListRoute(navController: NavHostController) {
    // With no current entry nothing is drawn.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    CheckinHistoryRoute(entry, navController)
}
