/*
 * Lays out the pricing screen as one lazy column: a hero card, the current-plan card, and the
 * promo-code entry. An optional error and a login note follow, then either a loading card or one
 * card per plan, and finally a footer. All mutable state belongs to the caller and arrives as
 * MutableState holders, so every section reads and writes the same values. The promo and error
 * holders go down to PromoCodeItem and ErrorItem, and each plan gets a PayClickAction sharing the
 * paying-plan, error and promo holders.
 */
package com.example.men.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.men.network.AuthUserDto
import com.example.men.network.BillingPlanDto
import com.example.men.network.PromoValidationResponse

import kotlinx.coroutines.CoroutineScope

@Composable
fun PricingScreenBody(
    padding: PaddingValues,
    currentUser: AuthUserDto?,
    paidActive: Boolean,
    scope: CoroutineScope,
    context: Context,
    promoCodeState: MutableState<String>,
    appliedPromoState: MutableState<PromoValidationResponse?>,
    promoLoadingState: MutableState<Boolean>,
    promoMessageState: MutableState<String?>,
    plansState: MutableState<List<BillingPlanDto>>,
    errorState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
    payingPlanIdState: MutableState<String?>,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        // Stable string keys let the lazy list keep each item's identity and position when the
        // conditional items below appear or disappear.
        item(key = "hero") {
            PricingHero(currentUser = currentUser, paidActive = paidActive)
        }
        item(key = "current_plan") {
            CurrentPlanSection(currentUser = currentUser, paidActive = paidActive)
        }
        item(key = "promo") {
            PromoSection(
                scope = scope,
                context = context,
                promoCodeState = promoCodeState,
                appliedPromoState = appliedPromoState,
                promoLoadingState = promoLoadingState,
                promoMessageState = promoMessageState,
                plansState = plansState,
            )
        }
        // Reading errorState.value during composition makes the list recompose and add or drop the
        // error item whenever the error changes.
        if (errorState.value != null) {
            item(key = "error") {
                ErrorSection(errorState)
            }
        }
        // A null currentUser is the signed-out case, the only case that shows the login note.
        if (currentUser == null) {
            item(key = "login_note") { LoginNoteSection() }
        }
        // While loading is true, all plan cards are replaced by a single loading card.
        if (loadingState.value) {
            item(key = "loading") { LoadingSection() }
        } else {
            // Plan ids are the item keys, so two plans with the same id would make LazyColumn
            // throw on duplicate keys.
            items(plansState.value, key = { it.id }) { plan ->
                val currentPayingPlanId = payingPlanIdState.value
                // Only the card whose id equals the current paying plan id is marked as paying,
                // e.g. a paying id of "pro" marks just the "pro" card.
                val payingThisPlan = currentPayingPlanId == plan.id
                val appliedPromoValue = appliedPromoState.value
                // The action is rebuilt only when scope, plan or context change; the state holders
                // are not remember keys, so it keeps the holder instances it was first built with.
                val onBuyClick = remember(scope, plan, context) {
                    PayClickAction(
                        scope = scope,
                        payingPlanId = payingPlanIdState,
                        plan = plan,
                        context = context,
                        error = errorState,
                        appliedPromo = appliedPromoState,
                        promoCode = promoCodeState,
                        promoMessage = promoMessageState,
                    )
                }
                PricingPlanCard(
                    plan = plan,
                    currentUser = currentUser,
                    hasPaidAccess = paidActive,
                    isPaying = payingThisPlan,
                    promoPreview = appliedPromoValue,
                    onCheckout = onBuyClick,
                )
            }
        }
        item(key = "footer") { FooterSection() }
    }
}

// The list's sections, built from PricingScreen's cards.

@Composable
internal fun PricingHero(currentUser: AuthUserDto?, paidActive: Boolean) =
    PricingHeroCard(currentUser = currentUser, hasPaidAccess = paidActive)

@Composable
internal fun CurrentPlanSection(currentUser: AuthUserDto?, paidActive: Boolean) =
    CurrentPlanCard(currentUser = currentUser, hasPaidAccess = paidActive)

/**
 * PromoCodeItem returns a function that is then invoked with this LazyItemScope, so the promo item
 * renders inside the list's slot.
 */
@Composable
internal fun LazyItemScope.PromoSection(
    scope: CoroutineScope,
    context: Context,
    promoCodeState: MutableState<String>,
    appliedPromoState: MutableState<PromoValidationResponse?>,
    promoLoadingState: MutableState<Boolean>,
    promoMessageState: MutableState<String?>,
    plansState: MutableState<List<BillingPlanDto>>,
) = PromoCodeItem(scope, context, promoCodeState, appliedPromoState, promoLoadingState, promoMessageState, plansState)(this)

/**
 * Same pattern as PromoSection: ErrorItem yields a function called with this LazyItemScope.
 */
@Composable
internal fun LazyItemScope.ErrorSection(errorState: MutableState<String?>) = ErrorItem(errorState)(this)

@Composable
internal fun LoginNoteSection() = MessageCard(
    title = "Оплата после входа",
    message = "Сначала можно просто посмотреть прайс. Когда войдёшь в аккаунт, появится переход к оплате.",
    tone = MessageTone.INFO
)

@Composable
internal fun LoadingSection() = MessageCard(
    title = "Загружаем тарифы",
    message = "Подтягиваем актуальный прайс и текущий статус.",
    tone = MessageTone.INFO
)

@Composable
internal fun FooterSection() = Text(
    text = "Для платных тарифов откроем безопасную оплату в браузере.",
    style = MaterialTheme.typography.bodySmall,
    color = MaterialTheme.colorScheme.onSurfaceVariant
)
