/*
 * Callable action that turns the reminder setting off through AppSettings.setReminderEnabled,
 * called from coroutine code.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.settings.AppSettings
import kotlinx.coroutines.CoroutineScope

internal class ReminderDisableAction(
    private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AppSettings.setReminderEnabled(context, false)
    }
}
