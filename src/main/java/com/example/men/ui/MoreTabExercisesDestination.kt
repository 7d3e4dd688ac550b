package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Each opened exercise pushes exDetail/<id>; launchSingleTop keeps a double tap from stacking two
 * detail entries.
 */
internal fun MoreTabExercisesDestination(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ExercisesScreen(
        onOpen =
            remember(nav) {
                { exId ->
                    nav.navigate("exDetail/$exId") { launchSingleTop = true }
                }
            },
    )
}

/**
 * The exercise list at "exList". NavHost provides the destination's back stack entry as the view model store owner.
 */
@Composable
fun AnimatedContentScope.ExListRoute(navController: NavHostController) {
    MoreTabExercisesDestination(navController)(this, LocalViewModelStoreOwner.current as NavBackStackEntry)
}
