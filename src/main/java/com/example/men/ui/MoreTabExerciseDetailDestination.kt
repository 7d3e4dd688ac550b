/*
 * Turns the exercise card route into screen content: a factory returns a lambda that reads the
 * "id" argument and maps the back and start-session actions onto navigation, and ExDetailRoute
 * calls that lambda with the current scope and entry.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * A missing arguments bundle or a missing "id" both yield an empty id. With launchSingleTop, a
 * repeated start tap does not stack a second session destination on top.
 */
internal fun MoreTabExerciseDetailDestination(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStack ->
    val exId = backStack.arguments?.getString("id") ?: ""
    ExerciseDetailScreen(
        id = exId,
        onBack = remember(nav) { { nav.popBackStack() } },
        onStartSession =
            remember(nav) {
                { id ->
                    nav.navigate("exSession/$id") { launchSingleTop = true }
                }
            },
    )
}

/**
 * The exercise card at "exDetail/{id}". NavHost provides the destination's back stack entry as the view model store owner.
 */
@Composable
fun AnimatedContentScope.ExDetailRoute(navController: NavHostController) {
    MoreTabExerciseDetailDestination(navController)(this, LocalViewModelStoreOwner.current as NavBackStackEntry)
}
