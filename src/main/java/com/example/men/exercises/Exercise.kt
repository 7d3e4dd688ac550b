package com.example.men.exercises

/**
 * session stays null when the exercise has no timed walkthrough; media defaults to no GIF.
 */
data class Exercise(
    val id: String,
    val title: String,
    val category: ExerciseCategory,
    val minutes: Int,
    val summary: String,
    val steps: List<String>,
    /** Карточка с собственным упражнением-таймером. */
    val hasTimer: Boolean = false,
    /** Пошаговая тренировка по таймеру. */
    val session: ExerciseSession? = null,
    /** Как упражнение выглядит. */
    val media: ExerciseMedia = ExerciseMedia(gifAssetPath = null),
    val difficulty: Difficulty = Difficulty.EASY,
    val dayType: DayType = DayType.ANY
)
