/*
 * Reply to a referral event, with reward flag and optional progress.
 */
package com.example.men.network

data class ReferralActivityResponse(
    val ok: Boolean = false,
    val event: String = "visit",
    val rewardGranted: Boolean = false,
    val progress: ReferralProgressDto? = null,
    val message: String? = null
)
