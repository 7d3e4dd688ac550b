/*
 * Shows the exercise list of the exercises tab. Opening an exercise pushes "exDetail/<id>" onto
 * the tab controller.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// ── Exercises tab: exercise list → detail → interactive session ──────────
internal class ExercisesTabListDestination(
    private val tabNav: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // launchSingleTop means a repeated tap does not stack a second copy of the same detail
        // route when it is already on top.
        ExercisesScreen(
            onOpen = { exId -> tabNav.navigate("exDetail/$exId") { launchSingleTop = true } },
        )
    }
}
