/*
 * Posts one reminder notification each time WorkManager runs this worker. Each run first makes
 * sure the notification channel exists, then builds an intent into the app if the app has a launch
 * activity. It then posts a notification whose text is picked at random from
 * ReminderTextsRu.items.
 */
package com.example.men.reminders

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.men.R

class ReminderWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        const val UNIQUE_WORK_NAME = "daily_reminder_work"
        const val CHANNEL_ID = "daily_reminder"
        /**
         * The ID is fixed, so each run replaces the previous reminder instead of adding another
         * one.
         */
        const val NOTIF_ID = 1001
    }

    override suspend fun doWork(): Result {
        val ctx = applicationContext
        ensureChannel(ctx)

        // Intent в приложение (чтобы тап по пушу открывал app)
        val launchIntent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
        // getLaunchIntentForPackage returns null when the app has no launcher activity; the
        // notification is then posted without a tap action.
        val pendingIntent = if (launchIntent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every run.
            // Android 12 and later require a mutability flag here.
            PendingIntent.getActivity(
                ctx,
                0,
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            null
        }

        val builder = NotificationCompat.Builder(ctx, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Time for a check-in")
            .setContentText(ReminderTextsRu.items.random())
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)

        pendingIntent?.let { builder.setContentIntent(it) }

        NotificationManagerCompat.from(ctx).notify(NOTIF_ID, builder.build())

        return Result.success()
    }

    private fun ensureChannel(ctx: Context) {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An existing channel is left untouched, so a new channel is only created on a run where
        // it is missing.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return

        val ch = NotificationChannel(
            CHANNEL_ID,
            "Daily reminders",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Daily check-in notifications"
        }
        nm.createNotificationChannel(ch)
    }
}
