/*
 * Runs checkout for one plan when invoked as a click callback: it marks the plan as paying,
 * rechecks any promo code against that plan, and requests a checkout URL. It then opens that URL
 * or records an error, all through shared mutable states.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.men.billing.BillingRepository
import com.example.men.billing.normalizePromoCode
import com.example.men.network.BillingPlanDto
import com.example.men.network.PromoValidationResponse
import com.example.men.util.openUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PayClickAction(
    private val scope: CoroutineScope,
    private val payingPlanId: MutableState<String?>,
    private val plan: BillingPlanDto,
    private val context: Context,
    private val error: MutableState<String?>,
    private val appliedPromo: MutableState<PromoValidationResponse?>,
    private val promoCode: MutableState<String>,
    private val promoMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // A non-null paying plan id means a checkout is already running, so repeat taps are
        // ignored.
        if (payingPlanId.value != null) return
        scope.launch {
            payingPlanId.value = plan.id
            error.value = null
            // Prefers the applied promo's code, falling back to the typed code when that is null
            // or blank.
            val rawCode = normalizePromoCode(appliedPromo.value?.code?.ifBlank { promoCode.value } ?: promoCode.value)
            // The promo is checked again against the chosen plan before checkout.
            val finalPromo = if (rawCode.isBlank()) {
                null
            } else {
                val checked = BillingRepository.validatePromoCode(context, rawCode, plan.id)
                if (!checked.ok || checked.promo == null) {
                    // Clears the busy flag before the early return so plans can be tapped again.
                    payingPlanId.value = null
                    promoMessage.value = checked.message ?: "Этот промокод нельзя применить к выбранному тарифу."
                    return@launch
                }
                appliedPromo.value = checked.promo
                promoCode.value = checked.promo.code.ifBlank { rawCode }
                promoMessage.value = "Промокод применён: скидка ${checked.promo.discountPercent}%."
                // Yields the stored code as the promo passed to checkout.
                promoCode.value.also { BillingRepository.trackPromoCode(context, it) }
            }
            val res = BillingRepository.createCheckout(context, plan.id, finalPromo)
            // Reset before checking the result so the busy flag clears on both outcomes.
            payingPlanId.value = null
            if (res.ok && !res.url.isNullOrBlank()) {
                openUrl(context, res.url)
            } else {
                error.value = res.message ?: "Не удалось открыть оплату."
            }
        }
    }
}
