/*
 * Renders one lazy-list row: invoke takes the exercise at index, reads the GIF toggle, and hands
 * both plus the image loader and a click callback to ExerciseListCard.
 */
package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import coil.ImageLoader
import com.example.men.exercises.Exercise

internal class ExerciseItemContent(
    private val list: List<Exercise>,
    private val imageLoader: ImageLoader?,
    private val onOpen: (String) -> Unit,
    private val gifsEnabled: State<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val ex = list[index]
        val animated = gifsEnabled.value

        // Keyed on onOpen and ex, so recompositions reuse one lambda until either changes.
        val onCardClick: () -> Unit = remember(onOpen, ex) { { onOpen(ex.id) } }

        ExerciseListCard(
            ex,
            animated,
            imageLoader,
            onCardClick,
        )
    }
}
