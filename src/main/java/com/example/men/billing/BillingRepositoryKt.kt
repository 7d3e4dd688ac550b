/*
 * Helpers for BillingRepository: promo-code normalization, a stored session key, and error-to-text
 * conversion.
 */
@file:JvmName("BillingRepositoryKt")

package com.example.men.billing

import android.content.Context

import org.json.JSONObject

import retrofit2.HttpException

import java.util.Locale
import java.util.UUID

/**
 * Uppercasing comes before filtering, and take(32) comes last, so the limit counts only the kept
 * characters. For example, " ab c!d " becomes "ABCD".
 */
fun normalizePromoCode(value: String?): String = (value ?: "")
    .trim()
    .uppercase(Locale.ROOT)
    .filter { it.isLetterOrDigit() || it == '_' || it == '-' }
    .take(32)

/**
 * The key is generated once and stored in the "animus_promo" preferences, and later calls reuse
 * it.
 */
internal fun promoSessionKey(context: Context): String {
    val prefs = context.getSharedPreferences("animus_promo", Context.MODE_PRIVATE)
    val existing = prefs.getString("session_key", null)
    if (!existing.isNullOrBlank()) return existing

    val key = "android_${UUID.randomUUID()}"
    prefs.edit().putString("session_key", key).apply()
    return key
}

/**
 * For an HTTP error, a non-blank "message" field in the JSON error body comes first. If the body
 * can't be parsed, the exception message is used, and defaultMessage is the last fallback.
 */
internal fun Throwable.toFriendlyMessage(defaultMessage: String): String {
    if (this is HttpException) {
        val body = response()?.errorBody()?.string()
        if (!body.isNullOrBlank()) {
            runCatching { JSONObject(body).optString("message") }
                .getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?.let { return it }
        }
    }

    return message?.takeIf { it.isNotBlank() } ?: defaultMessage
}
