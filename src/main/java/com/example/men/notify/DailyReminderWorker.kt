package com.example.men.notify

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.men.R

class DailyReminderWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * Returns success on every completed run, so no retry is ever requested.
     */
    override suspend fun doWork(): Result {
        ensureChannels(applicationContext)

        val n = NotificationCompat.Builder(applicationContext, "reminders")
            // ВАЖНО: в drawable должен существовать ic_launcher_foreground
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle("Mental")
            .setContentText("Пора сделать check-in \uD83D\uDE42") // 🙂
            .setAutoCancel(true)
            .build()

        // The fixed id 1001 makes each run replace the previous reminder instead of stacking
        // another.
        NotificationManagerCompat.from(applicationContext).notify(1001, n)
        return Result.success()
    }
}
