/*
 * Immutable snapshot of the AI chat screen: session, messages, input, busy flags and the plan's
 * daily quota and duration limits. Labels and flags are recomputed from those fields on every
 * read, using ai-package helpers for the memory and duration text and the rewarded-ad decision.
 */
package com.example.men.ui

import com.example.men.ai.TherapistMode
import com.example.men.ai.formatAiDurationLabel
import com.example.men.ai.getAiCompactMemoryLabel
import com.example.men.ai.requiresRewardedAdForAiDuration
import com.example.men.network.AiMessageDto
import com.example.men.network.AiSessionDto

data class AiChatUiState(
    val mode: TherapistMode? = null,
    val loading: Boolean = false,
    val starting: Boolean = false,
    val sending: Boolean = false,
    val session: AiSessionDto? = null,
    val messages: List<AiMessageDto> = emptyList(),
    val input: String = "",
    val error: String? = null,
    val planId: String = "free",
    val maxDurationMinutes: Int = 15,
    val sessionsPerDay: Int = 1,
    val sessionsUsedToday: Int = 0,
    val sessionsRemainingToday: Int = 1,
    val canStartSession: Boolean = true,
    val selectedDurationMinutes: Int = 15
) {
    val hasSelectedMode: Boolean
        get() = mode != null

    val hasActiveChat: Boolean
        get() = session != null

    val quotaSummaryLabel: String
        get() {
            // Caps the used count at the daily limit so the label never shows more than the total,
            // e.g. 3 used with 1 per day reads "Сегодня 1/1".
            val safeUsed = sessionsUsedToday.coerceAtMost(sessionsPerDay)
            return "Сегодня ${safeUsed}/${sessionsPerDay}"
        }

    val remainingSessionsLabel: String
        get() {
            // Zero or negative remaining counts both show the exhausted-limit text.
            if (sessionsRemainingToday <= 0) return "Лимит на сегодня исчерпан"
            return "Осталось ${sessionsRemainingToday}"
        }

    val memoryLabel: String
        get() = getAiCompactMemoryLabel(planId)

    val currentDurationLabel: String
        get() = session?.let { formatAiDurationLabel(it.durationMinutes) } ?: "до ${maxDurationMinutes} мин"

    val requiresRewardedAd: Boolean
        get() = requiresRewardedAdForAiDuration(planId, selectedDurationMinutes)
}
