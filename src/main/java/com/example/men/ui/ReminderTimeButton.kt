/*
 * Shows the reminder time on a button that opens a 24-hour time picker, preset to the current hour
 * and minute. A picked time is written to two stores inside a coroutine. The daily reminder is
 * rescheduled only when the reminder is on and notifications are enabled.
 */
package com.example.men.ui

import android.app.TimePickerDialog
import android.content.Context
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.men.reminders.ReminderPrefs
import com.example.men.reminders.ReminderScheduler
import com.example.men.settings.AppSettings
import com.example.men.util.areNotificationsEnabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Button composable that lets the user choose a reminder time.
 *
 * When the time changes it will update the stored settings and, if notifications
 * are enabled and the reminder is on, reschedule it.
 */
internal class ReminderTimeButton(
    private val context: Context,
    private val scope: CoroutineScope,
    private val reminderEnabled: State<Boolean>,
    private val reminderHour: State<Int>,
    private val reminderMinute: State<Int>
) {
    @Composable
    fun Content() {
        // The button is disabled while the reminder is off, so the time can be changed only for an
        // active reminder.
        Button(
            onClick = {
                TimePickerDialog(
                    context,
                    { _, h, min ->
                        scope.launch {
                            AppSettings.setReminderTime(context, h, min)
                            ReminderPrefs.setTime(context, h, min)
                            // Both conditions are read when the picker returns, not when the
                            // button was clicked. If either fails, the new time is only stored.
                            if (reminderEnabled.value && areNotificationsEnabled(context)) {
                                ReminderScheduler.scheduleDaily(context, h, min)
                            }
                        }
                    },
                    reminderHour.value,
                    reminderMinute.value,
                    true
                ).show()
            },
            enabled = reminderEnabled.value
        ) {
            // Both fields are zero-padded, so hour 7 and minute 5 show as 07:05.
            Text(
                "%02d:%02d".format(
                    reminderHour.value,
                    reminderMinute.value
                )
            )
        }
    }
}
