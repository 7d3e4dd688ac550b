/*
 * Builds a lazy-list item for the exercises and breathing section: a titled section holding a
 * full-width card with a practices title row, two bullet lines and an open button. The factory
 * returns a composable lambda with a LazyItemScope receiver, and that lambda nests section, card
 * and body. The open callback goes down to the button unchanged, and nothing is kept between
 * recompositions.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.ui.components.AppSection
import com.example.men.ui.components.AppSecondaryButton
import com.example.men.ui.components.AppSurfaceCard

// Guide list item that leads to the exercises and breathing section.
internal fun ExercisesItem(
    onOpenExercises: () -> Unit,
): @Composable LazyItemScope.() -> Unit = {
    AppSection(
        title = "Упражнения и дыхание",
        subtitle = "Не «сердце» приложения, но полезный инструмент стабилизации.",
    ) {
        // Only the callback crosses into the card, and every text shown is a fixed string.
        ExercisesItemContent(onOpenExercises)
    }
}

@Composable
private fun ExercisesItemContent(
    onOpenExercises: () -> Unit,
) {
    AppSurfaceCard(
        modifier = Modifier.fillMaxWidth(),
    ) {
        ExercisesItemContentBody(onOpenExercises)
    }
}

@Composable
private fun ExercisesItemContentBody(
    onOpenExercises: () -> Unit,
) {
    // This uses the same 16 dp padding and 10 dp spacing as the AI psychologists item, so both
    // cards share one inner layout.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        RowTitle(
            icon = Icons.Filled.AutoAwesome,
            text = "Практики",
        )
        Bullet(
            text = "Короткие сценарии на 2–5 минут.",
        )
        Bullet(
            text = "Поддержка тела снижает риск срыва и «шума» в голове.",
        )
        AppSecondaryButton(
            text = "Открыть упражнения",
            onClick = onOpenExercises,
        )
    }
}
