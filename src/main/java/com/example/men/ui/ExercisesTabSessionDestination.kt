/*
 * Renders the exercise session screen for a navigation entry. It reads the "id" argument, looks
 * the exercise up in ExerciseCatalog, and shows that exercise's scripted session. When the
 * exercise or its session is missing, it shows a one-block fallback session. Both branches pop the
 * back stack on back.
 */
package com.example.men.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.men.exercises.ExerciseCatalog
import com.example.men.exercises.ExerciseSession
import com.example.men.exercises.SessionBlock
import com.example.men.exercises.SessionBlockKind

internal class ExercisesTabSessionDestination(
    private val nav: NavHostController
) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing "id" key both become an empty string, and that
        // empty string is still passed to the lookup.
        val id = backStackEntry.arguments?.getString("id").orEmpty()
        // Keyed on id, so recompositions reuse the found item, and a different id runs the lookup
        // again.
        val item = remember(id) { ExerciseCatalog.findById(id) }
        val session = item?.session
        // Both values must be non-null; an exercise found without a session also falls through to
        // the placeholder.
        if (item != null && session != null) {
            ExerciseSessionScreen(
                exerciseId = item.id,
                title = item.title,
                session = session,
                onBack = { nav.popBackStack() }
            )
        } else {
            // Placeholder session shown when the exercise has no script
            ExerciseSessionScreen(
                exerciseId = id,
                title = "Сессия",
                session = ExerciseSession(
                    blocks = listOf(
                        SessionBlock(
                            kind = SessionBlockKind.ACTION,
                            title = "Недоступно",
                            instruction = "Для этого упражнения пока нет сценария.",
                            null
                        )
                    ),
                    0
                ),
                onBack = { nav.popBackStack() }
            )
        }
    }
}
