/*
 * Holds the result of a promo check: the server's promo details when ok, otherwise a message.
 */
package com.example.men.billing

import com.example.men.network.PromoValidationResponse

data class PromoValidationResult(
    val ok: Boolean,
    val promo: PromoValidationResponse? = null,
    val message: String? = null
)
