/*
 * Wraps the billing and promo API calls so that each returns an ok-flag result the UI can show
 * directly. Every promo code goes through normalizePromoCode before any request, so the server
 * gets the trimmed, upper-cased form. Tracking also sends a per-install key from promoSessionKey.
 * Error text comes from toFriendlyMessage, which uses a server message field before the
 * exception's own text.
 */
package com.example.men.billing

import android.content.Context

import com.example.men.network.BillingCheckoutRequest
import com.example.men.network.NetworkModule
import com.example.men.network.PromoTrackRequest
import com.example.men.network.PromoValidationRequest
import kotlinx.coroutines.CancellationException

/**
 * Each function turns any failure into a result with a user-facing message; loadPlans lets a
 * cancellation through.
 */
object BillingRepository {
    suspend fun loadPlans(context: Context): BillingPlansResult = try {
        val response = NetworkModule.api(context).getBillingPlans()
        BillingPlansResult(ok = true, plans = response.plans)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        BillingPlansResult(ok = false, message = e.toFriendlyMessage("Не удалось загрузить тарифы."))
    }

    /**
     * A code that normalizes to blank, such as "  !! ", is rejected here with no network call.
     */
    suspend fun validatePromoCode(context: Context, code: String, planId: String? = null): PromoValidationResult {
        val normalized = normalizePromoCode(code)
        if (normalized.isBlank()) return PromoValidationResult(ok = false, message = "Введите промокод.")
        return try {
            val promo = NetworkModule.api(context).validatePromoCode(
                PromoValidationRequest(code = normalized, planId = planId)
            )
            // If the server sends back a blank code, the normalized input is used instead, so an
            // ok result always has a code to show.
            PromoValidationResult(ok = true, promo = promo.copy(code = promo.code.ifBlank { normalized }))
        } catch (e: Throwable) {
            PromoValidationResult(ok = false, message = e.toFriendlyMessage("Промокод не найден или уже выключен."))
        }
    }

    suspend fun trackPromoCode(context: Context, code: String) {
        val normalized = normalizePromoCode(code)
        if (normalized.isBlank()) return
        // Tracking is best effort; failures are ignored.
        runCatching {
            NetworkModule.api(context).trackPromoCode(
                PromoTrackRequest(
                    code = normalized,
                    sessionKey = promoSessionKey(context)
                )
            )
        }
    }

    suspend fun createCheckout(context: Context, planId: String, promoCode: String? = null): BillingCheckoutResult = try {
        val response = NetworkModule.api(context).createBillingCheckout(
            BillingCheckoutRequest(
                planId = planId,
                promoCode = normalizePromoCode(promoCode).ifBlank { null }
            )
        )
        // url is used before confirmationUrl, and a blank value counts as missing, so url " "
        // falls back to confirmationUrl.
        val url = response.url?.takeIf { it.isNotBlank() }
            ?: response.confirmationUrl?.takeIf { it.isNotBlank() }

        if (!url.isNullOrBlank()) BillingCheckoutResult(ok = true, url = url)
        else BillingCheckoutResult(ok = false, message = response.message ?: "Ссылка на оплату не пришла.")
    } catch (e: Throwable) {
        BillingCheckoutResult(ok = false, message = e.toFriendlyMessage("Не удалось открыть оплату."))
    }
}
