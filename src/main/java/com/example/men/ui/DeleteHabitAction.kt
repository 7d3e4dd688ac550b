package com.example.men.ui

import android.content.Context
import com.example.men.recovery.RecoveryStore
import kotlinx.coroutines.CoroutineScope

// Coroutine body that removes the given habit record from the store.
internal class DeleteHabitAction(
    private val context: Context,
    private val habit: RecoveryStore.HabitRecord
) : suspend (CoroutineScope) -> Unit {
    /**
     * The deletion runs in whatever coroutine invokes this, so an instance can be passed straight
     * to launch.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        RecoveryStore.deleteHabit(context, habit)
    }
}
