/*
 * Three tool categories, each paired with a fixed Russian title.
 */
package com.example.men.ui

enum class ToolCategory(val title: String) {
    BREATH("Дыхание"),
    BODY("Тело"),
    MIND("Фокус"),
}
