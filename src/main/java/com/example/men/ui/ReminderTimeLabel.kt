/*
 * Shows the reminder time as zero-padded hours and minutes inside a row.
 */
package com.example.men.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
internal fun RowScope.ReminderTimeLabel(
    reminderHour: State<Int>,
    reminderMinute: State<Int>,
) {
    // Hour 7 and minute 5 format as "07:05".
    Text(String.format("%02d:%02d", reminderHour.value, reminderMinute.value))
}
