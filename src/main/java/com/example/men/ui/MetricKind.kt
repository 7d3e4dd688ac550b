/*
 * Three tracked metrics, each carrying the display title shown for it.
 */
package com.example.men.ui

internal enum class MetricKind(val title: String) {
    MOOD("Настроение"),
    ENERGY("Энергия"),
    STRESS("Стресс"),
}
