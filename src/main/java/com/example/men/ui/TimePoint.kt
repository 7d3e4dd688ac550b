/*
 * Value-compared pair of a Float tNorm and an Int v.
 */
package com.example.men.ui

internal data class TimePoint(
    val tNorm: Float,
    val v: Int,
)
