package com.example.men.network

/**
 * A no-argument instance has ok false, empty code and link, and seven reward days.
 */
data class ReferralStatusResponse(
    val ok: Boolean = false,
    val referralCode: String = "",
    val referralLink: String = "",
    val rewardDays: Int = 7,
    val invitees: List<ReferralInviteProgressDto> = emptyList(),
    val stats: ReferralStatsDto = ReferralStatsDto(),
    val message: String? = null
)
