/*
 * Emits three MetaChip calls into the caller's flow row: the category text, the equipment text,
 * and an approximate duration taken from the exercise's minutes.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import com.example.men.exercises.Exercise

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun FlowRowScope.ExerciseListCardMetaChips(categoryChip: String, equipmentText: String, ex: Exercise) {
    MetaChip(text = categoryChip)
    MetaChip(text = equipmentText)
    MetaChip(text = "Около ${ex.minutes} мин")
}
