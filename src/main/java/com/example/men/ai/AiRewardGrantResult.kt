/*
 * Carries the outcome of a reward grant: a success flag, an optional expiry string and an optional
 * message.
 */
package com.example.men.ai

data class AiRewardGrantResult(
    val ok: Boolean,
    val expiresAt: String? = null,
    val message: String? = null
)
