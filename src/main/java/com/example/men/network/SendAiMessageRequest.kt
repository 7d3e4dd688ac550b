/*
 * Bundles an AI chat message with optional weekly check-in context and an intake profile.
 */
package com.example.men.network

data class SendAiMessageRequest(
    val message: String,
    val weeklyCheckins: List<AiWeeklyCheckinContextDto> = emptyList(),
    val intakeProfile: AiIntakeProfileDto? = null
)
