/*
 * Holds one day's average and count with its millisecond bounds, the end exclusive.
 */
package com.example.men.ui

import java.time.LocalDate

internal data class DailyPoint(
    val day: LocalDate,
    val dayStartMs: Long,
    val dayEndMsExclusive: Long,
    val avg: Double,
    val count: Int
)
