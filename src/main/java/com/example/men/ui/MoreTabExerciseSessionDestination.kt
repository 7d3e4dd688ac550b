/*
 * Turns an exercise id from the route into a timed session screen. The factory's lambda looks the
 * exercise up in ExerciseCatalog and shows its session script, or builds a one-block fallback
 * session when there is none. ExSessionRoute calls that lambda with the current scope and back
 * stack entry.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.men.exercises.ExerciseCatalog
import com.example.men.exercises.ExerciseSession
import com.example.men.exercises.SessionBlock
import com.example.men.exercises.SessionBlockKind

/**
 * The catalog lookup is remembered per id, so recompositions reuse the found exercise and the
 * lookup runs again only when the id argument changes.
 */
internal fun MoreTabExerciseSessionDestination(
    nav: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStack ->
    val exId = backStack.arguments?.getString("id") ?: ""
    val exercise = remember(exId) { ExerciseCatalog.findById(exId) }
    val session = exercise?.session
    if (exercise != null && session != null) {
        // This branch needs both the exercise and its session. Otherwise the else branch still
        // opens the screen with the raw id and a session of one ACTION block whose totalSeconds is
        // 0.
        ExerciseSessionScreen(
            exerciseId = exercise.id,
            title = exercise.title,
            session = session,
            onBack = remember(nav) { { nav.popBackStack() } },
        )
    } else {
        // Unknown exercise or no session script: show a single placeholder block.
        ExerciseSessionScreen(
            exerciseId = exId,
            title = "\u0420\u040e\u0420\u00b5\u0421\u0403\u0421\u0403\u0420\u0451\u0421\u040f",
            session =
                ExerciseSession(
                    blocks =
                        listOf(
                            SessionBlock(
                                kind = SessionBlockKind.ACTION,
                                title = "\u0420\u045c\u0420\u00b5\u0420\u0491\u0420\u0455\u0421\u0403\u0421\u201a\u0421\u0453\u0420\u0457\u0420\u0405\u0420\u0455",
                                instruction = "\u0420\u201d\u0420\u00bb\u0421\u040f \u0421\u040c\u0421\u201a\u0420\u0455\u0420\u0456\u0420\u0455 \u0421\u0453\u0420\u0457\u0421\u0402\u0420\u00b0\u0420\u00b6\u0420\u0405\u0420\u00b5\u0420\u0405\u0420\u0451\u0421\u040f \u0420\u0457\u0420\u0455\u0420\u0454\u0420\u00b0 \u0420\u0405\u0420\u00b5\u0421\u201a \u0421\u0403\u0421\u2020\u0420\u00b5\u0420\u0405\u0420\u00b0\u0421\u0402\u0420\u0451\u0421\u040f.",
                                null,
                            ),
                        ),
                    totalSeconds = 0,
                ),
            onBack = remember(nav) { { nav.popBackStack() } },
        )
    }
}

/**
 * The timed session at "exSession/{id}". NavHost provides the destination's back stack entry as the view model store owner.
 */
@Composable
fun AnimatedContentScope.ExSessionRoute(navController: NavHostController) {
    // The current view model store owner is cast to a back stack entry, so this must run inside a
    // NavHost destination. That entry is where the "id" argument is read from.
    MoreTabExerciseSessionDestination(navController)(this, LocalViewModelStoreOwner.current as NavBackStackEntry)
}
