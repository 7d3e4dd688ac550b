/*
 * Holds the result of loading plans: the plans when ok, otherwise an empty list and a message.
 */
package com.example.men.billing

import com.example.men.network.BillingPlanDto

data class BillingPlansResult(
    val ok: Boolean,
    val plans: List<BillingPlanDto> = emptyList(),
    val message: String? = null
)
