/*
 * Renders the promo-code card in a lazy list and wires its callbacks to shared mutable states.
 * Typing normalizes the code and drops any applied promo. Applying validates the code on a
 * coroutine and stores either the promo or a message. Clearing resets the code, the promo and the
 * message.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.men.billing.BillingRepository
import com.example.men.billing.normalizePromoCode
import com.example.men.network.BillingPlanDto
import com.example.men.network.PromoValidationResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PromoCodeItem(
    private val scope: CoroutineScope,
    private val context: Context,
    private val promoCode: MutableState<String>,
    private val appliedPromo: MutableState<PromoValidationResponse?>,
    private val promoLoading: MutableState<Boolean>,
    private val promoMessage: MutableState<String?>,
    private val plans: MutableState<List<BillingPlanDto>>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        PromoCodeCard(
            promoCode = promoCode.value,
            promoPreview = appliedPromo.value,
            promoLoading = promoLoading.value,
            promoMessage = promoMessage.value,
            plans = plans.value,
            onPromoCodeChange = { raw ->
                promoCode.value = normalizePromoCode(raw)
                if (appliedPromo.value != null) {
                    // Editing drops an applied promo, so the preview stops showing a discount for
                    // the old code; its message goes with it.
                    appliedPromo.value = null
                    promoMessage.value = null
                }
            },
            onApply = {
                if (!promoLoading.value) {
                    // The loading flag stops a second validation from starting while one is
                    // running.
                    scope.launch {
                        promoLoading.value = true
                        promoMessage.value = null
                        // No plan id is passed here, unlike at checkout, so the code is checked
                        // without reference to a plan.
                        val res = BillingRepository.validatePromoCode(context, promoCode.value)
                        // Cleared as soon as the call returns, before either branch runs.
                        promoLoading.value = false
                        if (res.ok && res.promo != null) {
                            appliedPromo.value = res.promo
                            // Keeps the returned form of the code unless it comes back blank.
                            promoCode.value = res.promo.code.ifBlank { promoCode.value }
                            promoMessage.value = "Промокод применён: скидка ${res.promo.discountPercent}%."
                            BillingRepository.trackPromoCode(context, promoCode.value)
                        } else {
                            // A failed check also drops any earlier applied promo.
                            appliedPromo.value = null
                            promoMessage.value = res.message ?: "Промокод не найден или уже выключен."
                        }
                    }
                }
            },
            onClear = {
                promoCode.value = ""
                appliedPromo.value = null
                promoMessage.value = null
            },
        )
    }
}
