/*
 * Lists exercise categories, each paired with its Russian title string.
 */
package com.example.men.exercises

enum class ExerciseCategory(val title: String) {
    BREATHING("Дыхание"),
    FOCUS("Фокус"),
    BODY("Тело"),
    STRENGTH("Силовые"),
    MOBILITY("Мобилити"),
    SLEEP("Сон"),
    PANIC("Паника")
}
