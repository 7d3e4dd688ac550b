/*
 * Adds vertical space after an exercise item in a lazy list.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.men.exercises.Exercise

private class ExerciseSessionSpacer(private val ex: Exercise) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // An exercise with a session gets 76.dp and any other exercise gets 16.dp.
        val spacer = if (ex.session != null) 76.dp else 16.dp
        Spacer(Modifier.height(spacer))
    }
}
