/*
 * The outcome of a referral status load: a flag, an optional response and an optional message.
 */
package com.example.men.referral

import com.example.men.network.ReferralStatusResponse

data class ReferralStatusResult(
    val ok: Boolean,
    val status: ReferralStatusResponse? = null,
    val message: String? = null
)
