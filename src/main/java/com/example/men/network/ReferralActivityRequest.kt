/*
 * Body reporting a referral activity event; defaults to a visit.
 */
package com.example.men.network

data class ReferralActivityRequest(
    val event: String = "visit"
)
