/*
 * Tab choices matching MetricKind's three entries, with the same titles.
 */
package com.example.men.ui

internal enum class MetricTab(val title: String) {
    MOOD("Настроение"),
    ENERGY("Энергия"),
    STRESS("Стресс")
}
