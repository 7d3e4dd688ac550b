package com.example.men.exercises

/**
 * Как упражнение выглядит и на чём его делают.
 * @param gifAssetPath путь к анимации в assets.
 * @param imageAssetPath путь к картинке в assets.
 * @param muscles задействованные группы мышц.
 */
data class ExerciseMedia(
    val gifAssetPath: String?,
    val imageAssetPath: String? = null,
    val equipment: Equipment = Equipment.HOME,
    val muscles: List<MuscleGroup> = emptyList(),
    /** Адрес анимации в сети, если её нет в assets. */
    val gifUrl: String? = null
)
