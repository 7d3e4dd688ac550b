/*
 * Shows one exercise's detail inside the exercises tab. The id is read from the entry's "id"
 * argument, and starting a session pushes "exSession/<id>" on the same tab controller.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ExercisesTabDetailDestination(
    private val tabNav: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // If there are no arguments or no "id", this falls back to an empty id instead of null.
        val exId = navBackStackEntry.arguments?.getString("id") ?: ""
        ExerciseDetailScreen(
            id = exId,
            onBack = { tabNav.popBackStack() },
            onStartSession = { sessionExId ->
                tabNav.navigate("exSession/$sessionExId") { launchSingleTop = true }
            },
        )
    }
}
