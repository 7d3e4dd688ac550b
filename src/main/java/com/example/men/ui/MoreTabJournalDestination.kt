/*
 * Renders the journal list route by taking the back stack entry that is current at first
 * composition and passing it to a destination object, which draws JournalScreen with the same
 * controller.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/** "journalList" as AppNav calls it. */
@Composable
fun AnimatedContentScope.JournalListRoute(navController: NavHostController) {
    // The entry is remembered per controller, so later navigation does not replace it; if there is
    // no current entry, the route draws nothing.
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    with(MoreTabJournalDestination(navController)) { invoke(entry) }
}

internal class MoreTabJournalDestination(
    private val nav: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        JournalScreen(nav)
    }
}
