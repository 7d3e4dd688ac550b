/*
 * One invite's record: invitee, timestamps as strings, streak counts and completion flag.
 */
package com.example.men.network

data class ReferralInviteProgressDto(
    val id: String,
    val inviteeEmail: String,
    val createdAt: String,
    val rewardGrantedAt: String? = null,
    val appVisitStreak: Int = 0,
    val aiLaunchStreak: Int = 0,
    val completed: Boolean = false
)
