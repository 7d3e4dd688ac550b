package com.example.men.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.FlowCollector

/** هر مقدار پرچم پایان درخواست احراز هویت را در [ProduceStateScope] می‌نویسد. */
internal class AuthPromptDoneCollector(private val scope: ProduceStateScope<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Each emission overwrites the produced state, so only the latest value is kept.
        scope.value = value
    }
}
