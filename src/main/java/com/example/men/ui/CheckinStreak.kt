/*
 * Turns raw check-in timestamps into a streak summary. Epoch millis become distinct local dates in
 * the given zone, sorted newest first. That single list then feeds the today flag, the streak
 * count, the total and the seven-day strip ending today.
 */
package com.example.men.ui

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

fun buildCheckinStreakSummary(timestamps: List<Long>, zone: ZoneId): CheckinStreakSummary {
    // Repeated check-ins on one date collapse to a single day here. Sorting newest first lets the
    // streak logic start from first().
    val daysDesc = timestamps
        .asSequence()
        .map { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() }
        .distinct()
        .sortedDescending()
        .toList()
    val today = LocalDate.now(zone)
    val isTodayDone = daysDesc.contains(today)
    val streak = computeCheckinStreak(daysDesc, today)
    // Offsets 6 down to 0 give oldest-first order, so today is always the last entry.
    val days = (6 downTo 0).map { offset ->
        val day = today.minusDays(offset.toLong())
        // The label is the locale's short weekday name with dots removed, cut to two characters
        // and uppercased.
        CheckinDayStatus(
            key = day,
            label = day.dayOfWeek
                .getDisplayName(TextStyle.SHORT, Locale.getDefault())
                .replace(".", "")
                .take(2)
                .uppercase(Locale.getDefault()),
            done = daysDesc.contains(day),
            isToday = day == today
        )
    }
    return CheckinStreakSummary(
        streak = streak,
        todayDone = isTodayDone,
        totalDaysWithCheckins = daysDesc.size,
        last7Days = days
    )
}

fun computeCheckinStreakByDays(timestamps: List<Long>, zone: ZoneId): Int {
    return buildCheckinStreakSummary(timestamps, zone).streak
}

// Counts consecutive check-in days, starting from today, or from yesterday if today has none yet.
private fun computeCheckinStreak(daysDesc: List<LocalDate>, today: LocalDate): Int {
    if (daysDesc.isEmpty()) return 0
    val yesterday = today.minusDays(1)
    val newest = daysDesc.first()
    // A newest day older than yesterday means the streak has lapsed. For example, if today is
    // Wednesday and the newest check-in is Monday, the result is 0.
    if (newest != today && newest != yesterday) return 0

    var cursor = if (newest == today) today else yesterday
    var streak = 0
    // The loop steps back one day at a time and stops at the first date with no check-in.
    while (daysDesc.contains(cursor)) {
        streak++
        cursor = cursor.minusDays(1)
    }
    return streak
}
