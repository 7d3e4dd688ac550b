/*
 * Holds one day's check-in state for the seven-day strip, keyed by date.
 */
package com.example.men.ui

import java.time.LocalDate

data class CheckinDayStatus(
    val key: LocalDate,
    val label: String,
    val done: Boolean,
    val isToday: Boolean
)
