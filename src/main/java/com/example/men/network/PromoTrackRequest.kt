/*
 * Promo code tracking body; path and referrer default to Android-app values.
 */
package com.example.men.network

data class PromoTrackRequest(
    val code: String,
    val path: String = "android://pricing",
    val sessionKey: String,
    val referrer: String? = "android-app"
)
