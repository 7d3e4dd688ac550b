package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings

/**
 * Suspends, so call it from a coroutine. Hour and minute are passed on as given.
 */
internal suspend fun saveReminderTime(
    context: Context,
    hour: Int,
    minute: Int,
) {
    AppSettings.setReminderTime(context, hour, minute)
}
