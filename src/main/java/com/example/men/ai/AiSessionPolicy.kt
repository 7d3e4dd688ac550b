/*
 * Maps a plan id to AI session limits and labels, and formats session times. Every plan function
 * first passes its input through normalizePlanId, so null counts as "free" and unknown ids take
 * each when's else branch. Allowed durations filter aiSessionDurationOptions by a maximum taken
 * from the plan or given explicitly. Remaining time is read from an ISO-8601 instant and shown as
 * mm:ss.
 */
package com.example.men.ai

import java.time.Instant
import kotlin.math.ceil
import kotlin.math.max

val aiSessionDurationOptions = listOf(15, 30, 45)

fun normalizePlanId(plan: String?): String = plan?.trim()?.lowercase() ?: "free"

fun getAiMaxMinutesForPlan(plan: String?): Int = when (normalizePlanId(plan)) {
    "opora", "quarterly" -> 30
    "depth", "yearly" -> 45
    else -> 15
}

fun normalizeMaxDurationMinutes(value: Int?): Int = when (value) {
    45 -> 45
    30 -> 30
    else -> 15
}

fun getAllowedAiDurations(plan: String?, explicitMaxMinutes: Int? = null): List<Int> {
    // An explicit maximum overrides the plan and is snapped to 15, 30 or 45. For example, 40
    // becomes 15, which yields [15].
    val maxMinutes = explicitMaxMinutes?.let(::normalizeMaxDurationMinutes) ?: getAiMaxMinutesForPlan(plan)
    return aiSessionDurationOptions.filter { it <= maxMinutes }
}

fun getAiSessionsPerDay(plan: String?): Int = when (normalizePlanId(plan)) {
    "opora", "quarterly" -> 2
    "depth", "yearly" -> 3
    else -> 1
}

fun getAiMemoryLabel(plan: String?): String = when (normalizePlanId(plan)) {
    "free" -> "Память: только текущий разговор"
    else -> "Память: 3 прошлые сессии"
}

fun getAiCompactMemoryLabel(plan: String?): String = when (normalizePlanId(plan)) {
    "free" -> "Память: текущая"
    else -> "Память: 3 сессии"
}

fun getAiPlanTitle(plan: String?): String = when (normalizePlanId(plan)) {
    "monthly" -> "Поддержка"
    "quarterly", "opora" -> "Опора"
    "yearly", "depth" -> "Глубина"
    "support" -> "Поддержка"
    else -> "Старт"
}

fun normalizeAiDuration(value: Int?): Int = when (value) {
    30 -> 30
    45 -> 45
    else -> 15
}

/**
 * Any duration other than 30 or 45 normalizes to 15, so a free plan asking for 20 minutes also
 * needs the ad.
 */
fun requiresRewardedAdForAiDuration(plan: String?, durationMinutes: Int): Boolean {
    return normalizePlanId(plan) == "free" && normalizeAiDuration(durationMinutes) == 15
}

fun formatAiDurationLabel(durationMinutes: Int): String = "$durationMinutes мин"

fun formatAiRemainingLabel(remainingMs: Long): String {
    // Rounds up to whole seconds, so 61001 ms gives 62 s and "01:02". Negative input clamps to
    // "00:00".
    val clamped = max(0L, ceil(remainingMs / 1000.0).toLong())
    val minutes = clamped / 60
    val seconds = clamped % 60
    return "%02d:%02d".format(minutes, seconds)
}

fun getAiSessionRemainingMs(expiresAt: String?, nowMs: Long = System.currentTimeMillis()): Long {
    // Null, blank or unparsable timestamps, and expiries already in the past, all yield 0.
    if (expiresAt.isNullOrBlank()) return 0L
    return try {
        max(0L, Instant.parse(expiresAt).toEpochMilli() - nowMs)
    } catch (e: Exception) {
        0L
    }
}
