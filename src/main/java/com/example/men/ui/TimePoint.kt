package com.example.men.ui

/**
 * Pairs a Float tNorm with an Int v.
 */
internal data class TimePoint(
    val tNorm: Float,
    val v: Int,
)
