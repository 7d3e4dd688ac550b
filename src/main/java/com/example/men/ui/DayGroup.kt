/*
 * Holds one titled group with its from/to range, average, count and optional preview.
 */
package com.example.men.ui

internal data class DayGroup(
    val title: String,
    val from: Long,
    val to: Long,
    val avg: Double,
    val count: Int,
    val preview: String?
)
