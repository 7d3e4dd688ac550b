/*
 * Renders the daily-reminder settings block. It has an on/off switch, chips that lead to
 * notification and exact-alarm permission screens, and a time row that opens a time picker. Every
 * piece of state is passed in as State or MutableState holders owned by the caller. The class
 * reads the hour, minute and enabled flags and writes only the pending flag itself. Turning the
 * switch on follows a fixed order: runtime permission request, then the app's notification
 * settings, then actual enabling. Picking a time stores it and reschedules only when the reminder
 * is on and notifications are allowed.
 */
package com.example.men.ui

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.men.reminders.ReminderPrefs
import com.example.men.reminders.ReminderScheduler
import com.example.men.util.needsNotificationPermissionRequest
import com.example.men.util.openAppNotificationSettings
import com.example.men.util.openExactAlarmSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The launcher takes a permission name and yields whether it was granted. Reading any holder's
 * value inside invoke makes that part recompose when the caller changes it.
 */
internal class ReminderSettingsContent(
    val context: Context,
    val launcher: ManagedActivityResultLauncher<String, Boolean>,
    val scope: CoroutineScope,
    val reminderHour: State<Int>,
    val reminderMinute: State<Int>,
    val reminderEnabled: State<Boolean>,
    val pendingReminderEnable: MutableState<Boolean>,
    val notificationsAllowed: MutableState<Boolean>,
    val exactAlarmAllowed: MutableState<Boolean>
) {
    /**
     * Declared as invoke so an instance can be called like a composable function.
     */
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
            content = {
                SettingsSwitchRow(
                    title = "Ежедневное напоминание",
                    subtitle = "Чтобы не пропускать чек-ин",
                    checked = reminderEnabled.value,
                    onCheckedChange = fun(enabled: Boolean) {
                        // Remember the request so the reminder can be enabled once permission is granted
                        if (enabled && needsNotificationPermissionRequest(context)) {
                            pendingReminderEnable.value = true
                            // Returning here leaves the switch off, because its checked value
                            // comes only from reminderEnabled.
                            launcher.launch("android.permission.POST_NOTIFICATIONS")
                            return
                        }
                        // Reached when no runtime request applies but notifications are still off.
                        // The system settings screen is the only route left, and the switch stays
                        // unchanged.
                        if (enabled && !notificationsAllowed.value) {
                            openAppNotificationSettings(context)
                            return
                        }
                        if (enabled) {
                            // Reached only when notifications are already allowed.
                            enableReminder(scope, context, reminderHour, reminderMinute, notificationsAllowed, exactAlarmAllowed)
                            return
                        }
                        // Turning the reminder off needs no permission check.
                        disableReminder(scope, context, notificationsAllowed)
                    }
                )
                if (!notificationsAllowed.value) {
                    // This follows the same permission order as the switch but never sets
                    // pendingReminderEnable. Granting permission from this chip therefore does not
                    // turn the reminder on.
                    AssistChip(
                        onClick = fun() {
                            if (needsNotificationPermissionRequest(context)) {
                                launcher.launch("android.permission.POST_NOTIFICATIONS")
                                return
                            }
                            openAppNotificationSettings(context)
                        },
                        label = { Text("Включить уведомления") }
                    )
                }
                if (!exactAlarmAllowed.value) {
                    // Shown independently of the notification state, so both chips can appear at
                    // once.
                    AssistChip(
                        onClick = fun() {
                            openExactAlarmSettings(context)
                        },
                        label = { Text("Разрешить точные будильники") }
                    )
                }
                Divider()
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Column(
                        modifier = Modifier,
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = "Время",
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleSmall
                        )
                        Text(
                            text = "Когда присылать напоминание",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                    TextButton(
                        onClick = fun() {
                            // The picker opens at the current stored hour and minute, and true
                            // selects the 24-hour format.
                            TimePickerDialog(
                                context,
                                TimePickerDialog.OnTimeSetListener { _: TimePicker?, hourOfDay: Int, minute: Int ->
                                    scope.launch {
                                        // The time is written twice. This write runs in a
                                        // coroutine, while the ReminderPrefs write below happens
                                        // immediately, before any scheduling.
                                        saveReminderTime(context, hourOfDay, minute)
                                    }
                                    ReminderPrefs.setTime(context, hourOfDay, minute)
                                    // Both flags are read when the time is picked. For example,
                                    // choosing 07:30 while the reminder is off only stores the
                                    // time, and nothing is scheduled.
                                    if (!reminderEnabled.value || !notificationsAllowed.value) return@OnTimeSetListener
                                    ReminderScheduler.scheduleDaily(context, hourOfDay, minute)
                                },
                                reminderHour.value,
                                reminderMinute.value,
                                true
                            ).show()
                        }
                    ) {
                        // Reads the same holders, so the label updates once the caller's state
                        // reflects the new time.
                        ReminderTimeLabel(reminderHour, reminderMinute)
                    }
                }
            }
        )
    }
}
