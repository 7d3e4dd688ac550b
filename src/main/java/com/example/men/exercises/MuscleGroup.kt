package com.example.men.exercises

/** Группы мышц, которые упражнение нагружает. */
enum class MuscleGroup { CHEST, BACK, SHOULDERS, BICEPS, TRICEPS, CORE, QUADS, HAMSTRINGS, GLUTES, CALVES }
