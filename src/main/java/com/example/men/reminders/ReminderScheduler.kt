package com.example.men.reminders

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.example.men.notify.nextDelayToHourMinute
import com.example.men.settings.AppSettings
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The daily check-in reminder: ReminderWorker once a day at the chosen time (unique work). */
object ReminderScheduler {
    /** A new time replaces the pending work, so the first run comes at the next hour:minute. */
    fun scheduleDaily(context: Context, hour: Int, minute: Int) {
        val work = PeriodicWorkRequestBuilder<ReminderWorker>(24, TimeUnit.HOURS)
            .setInitialDelay(nextDelayToHourMinute(hour, minute), TimeUnit.MILLISECONDS)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            ReminderWorker.UNIQUE_WORK_NAME,
            ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
            work
        )
    }

    fun cancel(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(ReminderWorker.UNIQUE_WORK_NAME)
    }

    /** At start: schedules again at the stored time when the reminder is on (read off the main thread). */
    fun rescheduleIfEnabled(context: Context) {
        val app = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            if (AppSettings.reminderEnabledFlow(app).first()) {
                scheduleDaily(app, AppSettings.reminderHourFlow(app).first(), AppSettings.reminderMinuteFlow(app).first())
            }
        }
    }
}
