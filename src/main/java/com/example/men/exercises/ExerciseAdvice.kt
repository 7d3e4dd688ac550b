package com.example.men.exercises

/** То, как упражнение проводят — рекомендуем до старта и во время практики. */
data class ExerciseAdvice(
    /** Что сделать и приготовить полезным ещё до того, как начнёшь. */
    val beforeStart: List<String>,
    /** Как именно себя вести, чтобы практика была лучше. */
    val duringPractice: List<String>
)
