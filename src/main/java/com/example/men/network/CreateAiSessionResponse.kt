/*
 * Carries the result of creating an AI session: the session, its messages, and the plan's daily
 * session quota and length limit.
 */
package com.example.men.network

/**
 * Every field has a default, describing a free plan with one 15-minute session per day, none used
 * and one remaining.
 */
data class CreateAiSessionResponse(
    val ok: Boolean = false,
    val session: AiSessionDto? = null,
    val messages: List<AiMessageDto> = emptyList(),
    val plan: String? = "free",
    val maxDurationMinutes: Int = 15,
    val sessionsPerDay: Int = 1,
    val sessionsUsedToday: Int = 0,
    val sessionsRemainingToday: Int = 1,
    val canStartSession: Boolean = true,
    val message: String? = null
)
