/*
 * Renders the reminder on/off switch and routes each toggle to one of three enable paths or to one
 * disable path. The checked state comes from reminderEnabled, which this handler never writes, so
 * the switch moves only after that state changes elsewhere. Enabling checks first whether a
 * runtime permission request is needed, then whether notifications are on, and only then schedules
 * using the current hour and minute.
 */
package com.example.men.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.men.util.areNotificationsEnabled
import com.example.men.util.needsNotificationPermissionRequest
import com.example.men.util.openAppNotificationSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Switch composable for the reminder toggle.
 */
internal class ReminderSwitchContent(
    private val context: Context,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val scope: CoroutineScope,
    private val reminderHour: State<Int>,
    private val reminderMinute: State<Int>,
    private val reminderEnabled: State<Boolean>,
    private val pendingReminderEnable: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        val reminderSwitchChecked = reminderEnabled.value
        Switch(
            checked = reminderSwitchChecked,
            onCheckedChange = { enabled ->
                if (enabled) {
                    // The permission check runs before the notifications-enabled check. In this
                    // branch nothing is enabled or scheduled yet: the flag is set and the request
                    // is started.
                    if (needsNotificationPermissionRequest(context)) {
                        // Remember the request so the reminder can be enabled once permission is granted
                        pendingReminderEnable.value = true
                        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else if (!areNotificationsEnabled(context)) {
                        // With notifications turned off, the switch cannot turn the reminder on.
                        // The user is sent to the app's notification settings, and the reminder is
                        // disabled and cancelled instead.
                        openAppNotificationSettings(context)
                        scope.launch { ReminderDisableAction(context)(scope) }
                        // This runs right away on the same click, without waiting for the
                        // coroutine launched above.
                        cancelReminder(context)
                    } else {
                        enableReminder(
                            scope,
                            context,
                            reminderHour.value,
                            reminderMinute.value
                        )
                    }
                } else {
                    // Turning off goes only through ReminderDisableAndCancelAction; nothing is cancelled
                    // directly here.
                    scope.launch { ReminderDisableAndCancelAction(context)(scope) }
                }
            }
        )
    }
}
