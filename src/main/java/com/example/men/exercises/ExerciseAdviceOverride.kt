package com.example.men.exercises

/** Особый совет для конкретного упражнения. */
internal data class ExerciseAdviceOverride(
    val beforeStart: List<String> = emptyList(),
    val duringPractice: List<String> = emptyList()
)
