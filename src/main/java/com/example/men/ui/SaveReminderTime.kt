/*
 * Suspending helper that stores the reminder hour and minute through AppSettings for the given
 * context.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings

internal suspend fun saveReminderTime(
    context: Context,
    hour: Int,
    minute: Int,
) {
    AppSettings.setReminderTime(context, hour, minute)
}
