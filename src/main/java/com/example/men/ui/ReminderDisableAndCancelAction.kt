/*
 * Callable action that first turns the reminder setting off, then calls cancelReminder with the
 * same context, from coroutine code.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings
import kotlinx.coroutines.CoroutineScope

internal class ReminderDisableAndCancelAction(
    private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AppSettings.setReminderEnabled(context, false)
        cancelReminder(context)
    }
}
