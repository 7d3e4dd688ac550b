/*
 * Background job that posts a daily check-in notification. doWork first makes sure the "reminders"
 * channel exists through ensureChannels, then builds an auto-cancelling notification on that
 * channel, shows it and reports success.
 */
package com.example.men.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.men.R
import com.example.men.reminders.ReminderWorker

class DailyReminderWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        ensureChannels(applicationContext)

        // The channel id here must match the one ensureChannels creates, since on Android 8+ a
        // notification posted to a missing channel is not shown.
        val n = NotificationCompat.Builder(applicationContext, "reminders")
            // ВАЖНО: в drawable должен существовать ic_launcher_foreground
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Mental")
            .setContentText("Пора сделать check-in \uD83D\uDE42") // 🙂
            .setAutoCancel(true)
            .build()

        // This reuses ReminderWorker.NOTIF_ID, so a new post replaces any notification still
        // showing under that id.
        NotificationManagerCompat.from(applicationContext).notify(ReminderWorker.NOTIF_ID, n)
        return Result.success()
    }
}

/** Creates the "reminders" channel this worker posts to (once; the user's later changes stay). */
internal fun ensureChannels(context: Context) {
    // Without a NotificationManager it returns and creates no channel.
    val nm = context.getSystemService(NotificationManager::class.java) ?: return
    if (nm.getNotificationChannel("reminders") == null) {
        nm.createNotificationChannel(NotificationChannel("reminders", "Напоминания", NotificationManager.IMPORTANCE_DEFAULT))
    }
}
