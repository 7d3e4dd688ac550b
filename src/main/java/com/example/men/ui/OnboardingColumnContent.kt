/*
 * Lays out the reminder section of an onboarding screen as a vertical column: a heading, a short
 * description, two labelled rows holding a daily toggle and a time button, and a closing note.
 * Each row builds its content by constructing a helper object from the passed-in state and calling
 * its Content() at once. Both helpers therefore share the same context, scope and reminder State
 * values.
 */
package com.example.men.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * All state is hoisted to the caller. Hour, minute and enabled arrive as read-only State, and only
 * pendingReminderEnable is writable here.
 */
@Composable
fun OnboardingColumnContent(
    context: Context,
    notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    scope: CoroutineScope,
    reminderHour: State<Int>,
    reminderMinute: State<Int>,
    reminderEnabled: State<Boolean>,
    pendingReminderEnable: MutableState<Boolean>,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "Напоминание о check-in",
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold,
        )

        Text(
            "Небольшой ежедневный сигнал помогает удерживать ритм без усилий.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )

        // Only the switch row receives the permission launcher and pendingReminderEnable. Its
        // helper object is created anew each time this lambda recomposes, because it is not
        // remembered.
        RowLine(
            label = "Ежедневно",
            content = {
                ReminderSwitchContent(
                    context = context,
                    notificationPermissionLauncher = notificationPermissionLauncher,
                    scope = scope,
                    reminderHour = reminderHour,
                    reminderMinute = reminderMinute,
                    reminderEnabled = reminderEnabled,
                    pendingReminderEnable = pendingReminderEnable,
                ).Content()
            }
        )

        // The time row reads reminderEnabled, but it gets neither the launcher nor the pending
        // flag.
        RowLine(
            label = "Время",
            content = {
                ReminderTimeButton(
                    context = context,
                    scope = scope,
                    reminderEnabled = reminderEnabled,
                    reminderHour = reminderHour,
                    reminderMinute = reminderMinute,
                ).Content()
            }
        )

        // The smallest text style sets this off as a footnote beneath the controls.
        Text(
            "Данные хранятся локально на устройстве.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
