package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

@Composable
fun AnimatedContentScope.JournalDetailRoute(
    backStack: NavBackStackEntry,
    nav: NavHostController
) {
    // argument: journal id, 0 when missing or not a number
    val id: Long = backStack.arguments?.getString("id")?.toLongOrNull() ?: 0L
    // Remembered per nav for a stable lambda; popping returns to whichever entry opened this
    // screen.
    val onBack: () -> Unit = remember(nav) { { nav.popBackStack() } }
    JournalDetailScreen(
        id = id,
        onBack = onBack
    )
}

/** "journalDetail/{id}" as AppNav calls it; the id comes from the entry on top. */
@Composable
fun AnimatedContentScope.JournalDetailRoute(navController: NavHostController) {
    val entry = remember(navController) { navController.currentBackStackEntry } ?: return
    JournalDetailRoute(entry, navController)
}
