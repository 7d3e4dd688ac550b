/*
 * Asks for a rewarded AI session whose length defaults to 15 minutes.
 */
package com.example.men.network

data class GrantRewardedAiSessionRequest(
    val durationMinutes: Int = 15
)
