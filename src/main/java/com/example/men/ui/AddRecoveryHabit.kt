/*
 * Adds a recovery habit via RecoveryStore, using the current wall-clock time as its start.
 */
package com.example.men.ui

import android.content.Context
import com.example.men.recovery.RecoveryStore

suspend fun addRecoveryHabit(context: Context, title: String) {
    RecoveryStore.addHabit(
        context = context,
        title = title,
        startedAtMs = System.currentTimeMillis(),
    )
}
