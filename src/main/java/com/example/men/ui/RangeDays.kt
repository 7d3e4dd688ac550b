/*
 * Covers the same 7, 30 and 90 day windows as Range, but with Latin labels and no ALL entry.
 */
package com.example.men.ui

enum class RangeDays(val days: Int, val label: String) {
    D7(7, "7D"),
    D30(30, "30D"),
    D90(90, "90D")
}
