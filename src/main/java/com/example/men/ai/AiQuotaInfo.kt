/*
 * Describes a daily session quota; the defaults are the free plan with one 15-minute session per
 * day, none used yet.
 */
package com.example.men.ai

data class AiQuotaInfo(
    val plan: String = "free",
    val maxDurationMinutes: Int = 15,
    val sessionsPerDay: Int = 1,
    val sessionsUsedToday: Int = 0,
    val sessionsRemainingToday: Int = 1,
    val canStartSession: Boolean = true,
)
