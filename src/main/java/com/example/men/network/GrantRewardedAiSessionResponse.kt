/*
 * Reports a granted rewarded session: its length in minutes and an optional expiry string.
 */
package com.example.men.network

data class GrantRewardedAiSessionResponse(
    val ok: Boolean = false,
    val durationMinutes: Int = 15,
    val expiresAt: String? = null,
    val message: String? = null
)
