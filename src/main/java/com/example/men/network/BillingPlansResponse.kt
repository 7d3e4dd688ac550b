/*
 * Wraps a plan list that defaults to empty, plus an ok flag and an optional message.
 */
package com.example.men.network

data class BillingPlansResponse(
    val ok: Boolean = false,
    val plans: List<BillingPlanDto> = emptyList(),
    val message: String? = null
)
