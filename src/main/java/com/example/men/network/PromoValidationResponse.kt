/*
 * Promo check reply; with every field defaulted, absent JSON keys keep these defaults under Gson.
 */
package com.example.men.network

data class PromoValidationResponse(
    val ok: Boolean = false,
    val code: String = "",
    val discountPercent: Int = 0,
    val applicablePlanIds: List<String> = emptyList(),
    val originalAmount: Int? = null,
    val discountedAmount: Int? = null,
    val message: String? = null
)
