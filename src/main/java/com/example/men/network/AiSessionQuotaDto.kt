/*
 * Describes AI session allowance; defaults give the free plan one 15-minute session daily.
 */
package com.example.men.network

data class AiSessionQuotaDto(
    val plan: String? = "free",
    val maxDurationMinutes: Int = 15,
    val sessionsPerDay: Int = 1,
    val sessionsUsedToday: Int = 0,
    val sessionsRemainingToday: Int = 1,
    val canStartSession: Boolean = true
)
