package com.example.men.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.men.reminders.ReminderScheduler
import com.example.men.settings.AppSettings
import com.example.men.util.areNotificationsEnabled
import com.example.men.util.canScheduleExactAlarms
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Turns the daily reminder on and schedules it at hour:minute. */
internal fun enableReminder(scope: CoroutineScope, context: Context, hour: Int, minute: Int) {
    scope.launch {
        AppSettings.setReminderEnabled(context, true)
        ReminderScheduler.scheduleDaily(context, hour, minute)
    }
}

/** The same from the settings card, which also refreshes its permission flags. */
internal fun enableReminder(
    scope: CoroutineScope,
    context: Context,
    reminderHour: State<Int>,
    reminderMinute: State<Int>,
    notificationsAllowed: MutableState<Boolean>,
    exactAlarmAllowed: MutableState<Boolean>
) {
    notificationsAllowed.value = areNotificationsEnabled(context)
    exactAlarmAllowed.value = canScheduleExactAlarms(context)
    enableReminder(scope, context, reminderHour.value, reminderMinute.value)
}

/** Turns the reminder off and cancels its work. */
internal fun disableReminder(scope: CoroutineScope, context: Context, notificationsAllowed: MutableState<Boolean>) {
    notificationsAllowed.value = areNotificationsEnabled(context)
    scope.launch { ReminderDisableAndCancelAction(context)(scope) }
}

internal fun cancelReminder(context: Context) = ReminderScheduler.cancel(context)
