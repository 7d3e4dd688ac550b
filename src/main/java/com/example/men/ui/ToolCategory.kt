package com.example.men.ui

/**
 * The title is the shown label; ordinals follow BREATH, BODY, MIND order.
 */
enum class ToolCategory(val title: String) {
    BREATH("Дыхание"),
    BODY("Тело"),
    MIND("Фокус"),
}
