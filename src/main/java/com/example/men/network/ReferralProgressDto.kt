/*
 * Holds one referral's app-visit and AI-launch streak counts plus a completion flag, starting at
 * zero and false.
 */
package com.example.men.network

data class ReferralProgressDto(
    val appVisitStreak: Int = 0,
    val aiLaunchStreak: Int = 0,
    val completed: Boolean = false
)
