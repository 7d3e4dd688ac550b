/*
 * Reads the from, to and title arguments of a check-in day destination from a back-stack entry and
 * passes them, with a back action, to CheckinDayDetailScreen. The overload that takes only the
 * controller supplies the entry that is on top.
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
fun AnimatedContentScope.CheckinDayDetailRoute(
    backStack: NavBackStackEntry,
    nav: NavHostController
) {
    // A missing or non-numeric value becomes 0, so "abc" gives from = 0L.
    val from: Long = backStack.arguments?.getString("from")?.toLongOrNull() ?: 0L
    val to: Long = backStack.arguments?.getString("to")?.toLongOrNull() ?: 0L
    val title: String = backStack.arguments?.getString("title") ?: "День"
    // Remembered per controller, so recompositions pass the same lambda.
    val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
    CheckinDayDetailScreen(
        from = from,
        to = to,
        title = title,
        onBack = onBack
    )
}

/** "checkinDay/{from}/{to}/{title}" as AppNav calls it; the arguments come from the entry on top. */
@Composable
fun AnimatedContentScope.CheckinDayRoute(navController: NavHostController) {
    // Kept from the first composition, so later back-stack changes don't swap the arguments; with
    // no entry nothing is drawn.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    CheckinDayDetailRoute(entry, navController)
}
