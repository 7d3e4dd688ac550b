/*
 * Suspends until the library controller's current back stack entry has the given route, then
 * returns that route. Entries whose destination has no route are skipped.
 */
package com.example.men.ui

import androidx.navigation.NavHostController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

// Suspends until the back stack reaches the expected route.
internal class AwaitExercisesTabRoute(
    private val libNav: NavHostController,
    private val route: String
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        // Keeps waiting through other route changes, and never returns unless the route becomes
        // current or the caller cancels.
        val dest = libNav.currentBackStackEntryFlow
            .map { it.destination.route }
            .filterNotNull()
            .first { it == route }
        return dest
    }
}
