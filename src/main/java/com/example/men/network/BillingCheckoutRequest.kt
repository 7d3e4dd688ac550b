/*
 * Requests checkout for a plan id, with an optional promo code that defaults to null.
 */
package com.example.men.network

data class BillingCheckoutRequest(
    val planId: String,
    val promoCode: String? = null,
)
