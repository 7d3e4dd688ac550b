/*
 * Carries the referral status payload: a success flag, the code and link, per-invitee progress,
 * aggregate stats and an optional message, plus summary counts and the user's own streaks
 * alongside the day thresholds they are measured against.
 */
package com.example.men.network

/**
 * Every field has a default: counts start at zero, and reward and threshold days start at seven.
 */
data class ReferralStatusResponse(
    val ok: Boolean = false,
    val referralCode: String = "",
    val referralLink: String = "",
    val rewardDays: Int = 7,
    val invitees: List<ReferralInviteProgressDto> = emptyList(),
    val stats: ReferralStatsDto = ReferralStatsDto(),
    val message: String? = null,
    // The summary and own-progress fields the referral screen reads.
    val totalReferrals: Int = 0,
    val completedReferrals: Int = 0,
    val rewardsGranted: Int = 0,
    val ownAppVisitStreak: Int = 0,
    val rewardVisitDays: Int = 7,
    val ownAiLaunchStreak: Int = 0,
    val rewardAiLaunchDays: Int = 7
)
