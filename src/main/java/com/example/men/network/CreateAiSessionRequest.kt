/*
 * Requests an AI session in a given mode, lasting 15 minutes unless set, with optional check-ins
 * and an intake profile.
 */
package com.example.men.network

data class CreateAiSessionRequest(
    val mode: String,
    val durationMinutes: Int = 15,
    val weeklyCheckins: List<AiWeeklyCheckinContextDto> = emptyList(),
    val intakeProfile: AiIntakeProfileDto? = null,
)
