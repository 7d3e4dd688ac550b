/*
 * Schedules DailyReminderWorker as unique periodic work that first runs at the next local 20:00
 * and then repeats about every 24 hours. cancelDailyReminder stops it by the same unique name.
 */
package com.example.men.notify

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

private const val UNIQUE_REMINDER = "daily_reminder"

fun scheduleDailyReminder(workManager: WorkManager) {
    // Ставим напоминание на 20:00
    val targetHour = 20
    val targetMinute = 0

    // For example, at 21:30 today's 20:00 has passed, so the delay is 22.5 h (81,000,000 ms); at
    // 19:00 it is 3,600,000 ms.
    val initialDelayMs = nextDelayToHourMinute(targetHour, targetMinute)

    val work = PeriodicWorkRequestBuilder<DailyReminderWorker>(24, TimeUnit.HOURS)
        .setInitialDelay(initialDelayMs, TimeUnit.MILLISECONDS)
        .build()

    workManager.enqueueUniquePeriodicWork(
        UNIQUE_REMINDER,
        ExistingPeriodicWorkPolicy.UPDATE,
        work
    )
}

fun cancelDailyReminder(workManager: WorkManager) {
    workManager.cancelUniqueWork(UNIQUE_REMINDER)
}

internal fun nextDelayToHourMinute(hour: Int, minute: Int): Long {
    val now = Calendar.getInstance()
    val target = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    // Exactly 20:00:00.000 counts as passed, so the target moves to tomorrow and the delay is 24
    // h.
    if (target.timeInMillis <= now.timeInMillis) {
        target.add(Calendar.DAY_OF_MONTH, 1)
    }

    return target.timeInMillis - now.timeInMillis
}
