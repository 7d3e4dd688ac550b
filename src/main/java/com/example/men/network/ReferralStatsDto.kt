/*
 * Counts of invited, completed and pending referrals, each defaulting to zero.
 */
package com.example.men.network

data class ReferralStatsDto(
    val invited: Int = 0,
    val completed: Int = 0,
    val pending: Int = 0
)
