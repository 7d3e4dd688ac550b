/*
 * Holds the result of a checkout attempt: a payment URL when ok, otherwise a message for the user.
 */
package com.example.men.billing

data class BillingCheckoutResult(
    val ok: Boolean,
    val url: String? = null,
    val message: String? = null
)
