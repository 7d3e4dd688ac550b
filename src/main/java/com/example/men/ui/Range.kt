/*
 * Defines time windows in days with short labels. ALL uses 36500 days as an effectively unbounded
 * span.
 */
package com.example.men.ui

enum class Range(val days: Int, val label: String) {
    D7(7, "7д"),
    D30(30, "30д"),
    D90(90, "90д"),
    ALL(36500, "Всё"),   // ~100 лет
}
