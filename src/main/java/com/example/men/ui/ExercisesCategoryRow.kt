package com.example.men.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.example.men.exercises.Exercise
import com.example.men.exercises.ExerciseCategory

@Composable
private fun LazyItemScope.ExercisesCategoryRow(
    categoryState: MutableState<ExerciseCategory?>,
    categoryCounts: Map<ExerciseCategory, Int>,
    all: List<Exercise>
) {
    var category by categoryState
    // total is taken from the size of the whole list rather than summed from categoryCounts.
    CategoryRow(
        selected = category,
        total = all.size,
        counts = categoryCounts,
        onSelect = { category = it }
    )
}
