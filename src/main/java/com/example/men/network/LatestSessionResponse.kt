/*
 * Has the same fields and defaults as CreateAiSessionResponse: a session, its messages and the
 * plan's daily quota and limits.
 */
package com.example.men.network

data class LatestSessionResponse(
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
