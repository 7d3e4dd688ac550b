/*
 * Holds a checkout result whose fields are all nullable and default to null.
 */
package com.example.men.network

data class BillingCheckoutResponse(
    val paymentId: String? = null,
    val status: String? = null,
    val url: String? = null,
    val confirmationUrl: String? = null,
    val message: String? = null,
)
