/*
 * Shows insights and routes a selected day to the same check-in day destination that history uses,
 * so both screens build that path the same way.
 */
package com.example.men.ui

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun AnimatedContentScope.InsightsRoute(
    entry: NavBackStackEntry,
    nav: NavHostController
) {
    // Underscores replace slashes, so a title like "a/b" arrives as "a_b" and cannot split the
    // route into extra segments.
    val onOpenDay: (from: Long, to: Long, title: String) -> Unit = remember(nav) {
        { from, to, title ->
            val safe = title.replace("/", "_")
            nav.navigate("checkinDay/$from/$to/$safe") { launchSingleTop = true }
        }
    }
    InsightsScreen(
        onOpenDay = onOpenDay
    )
}

/** "insightsRoot" as AppNav calls it. */
@Composable
fun AnimatedContentScope.InsightsRoute(navController: NavHostController) {
    // The first entry seen is remembered for this controller; if none exists the screen is
    // skipped.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    InsightsRoute(entry, navController)
}
