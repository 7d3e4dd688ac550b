package com.example.men.reminders

import android.content.Context
import com.example.men.settings.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The reminder time for callers outside a coroutine (a time picker's listener). It is kept in
 * AppSettings, the one place the reminder state is read back from.
 */
object ReminderPrefs {
    fun setTime(context: Context, hour: Int, minute: Int) {
        val app = context.applicationContext
        CoroutineScope(Dispatchers.IO).launch { AppSettings.setReminderTime(app, hour, minute) }
    }
}
