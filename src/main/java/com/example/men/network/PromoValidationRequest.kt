/*
 * Body for checking a promo code, optionally for one plan.
 */
package com.example.men.network

data class PromoValidationRequest(
    val code: String,
    val planId: String? = null
)
