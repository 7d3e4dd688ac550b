/*
 * Holds the streak result built by buildCheckinStreakSummary, including the seven-day strip.
 */
package com.example.men.ui

data class CheckinStreakSummary(
    val streak: Int,
    val todayDone: Boolean,
    val totalDaysWithCheckins: Int,
    val last7Days: List<CheckinDayStatus>
)
