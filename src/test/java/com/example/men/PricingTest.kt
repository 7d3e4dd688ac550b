package com.example.men

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.men.network.AuthTokenStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.server.checkouts
import stubs.server.setPlan
import stubs.server.trackedPromoCodes
import java.time.Instant
import java.time.temporal.ChronoUnit

/** Pricing: the plans with my plan, promo codes, checkout in the browser (the plan stays as it was). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h1800dp")
class PricingTest {
    private val email = "pay@example.ru"
    private val standIn = StandInRule(signedInAs = email)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestWorkManagerRule()).around(FirstRunRule(showAuthPrompt = false))
        .around(standIn).around(compose)

    /** More -> "Открыть прайс-лист", until the plans are in. */
    private fun openPricing() {
        compose.waitForText("المزيد")
        compose.onNodeWithText("المزيد").performClick()
        compose.waitForText("Открыть прайс-лист")
        compose.onNodeWithText("Открыть прайс-лист").performScrollTo().performClick()
        compose.waitForText("Глубина")
    }

    private fun applyPromo(code: String) {
        // The promo field is found by its placeholder, so it must be empty. That is why the
        // refused-code test clears it before applying again.
        compose.onNode(hasSetTextAction() and hasText("Например: STARTFREE")).performScrollTo().performTextInput(code)
        compose.onNodeWithText("Применить").performScrollTo().performClick()
    }

    @Test
    fun plansShowWithMyCurrentPlan() {
        openPricing()
        listOf("Поддержка", "Опора", "Глубина", "FREE").forEach { compose.waitForText(it) }
        // An account with no plan set should show the starting plan as active.
        compose.waitForText("Сейчас активен план Старт")
    }

    @Test
    fun paidPlanUntilLaterShowsActive() {
        // The quarterly plan ends 30 days ahead, so it is still active when the screen loads.
        // Exactly one card should then read as connected.
        standIn.server.setPlan(email, "quarterly", Instant.now().plus(30, ChronoUnit.DAYS).toString())
        openPricing()
        compose.waitForText("PRO")
        compose.waitForText("У тебя подключён план Опора")
        compose.onAllNodesWithText("Подключено").fetchSemanticsNodes().let { assertEquals(1, it.size) }
    }

    @Test
    fun knownPromoShowsDiscountUnknownIsRefused() {
        openPricing()
        // The code is typed in lower case, and the confirmation is expected to show it
        // upper-cased.
        applyPromo("start20")
        compose.waitForText("Промокод START20 применён")
        // The three paid plans show the discount badge and their lower price.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("-20%").fetchSemanticsNodes().size == 3 }
        compose.waitForText("239")

        // Clearing empties the field so applyPromo can find it again. An unknown code must then
        // leave no discount badge.
        compose.onNodeWithText("Очистить").performScrollTo().performClick()
        applyPromo("nope")
        compose.waitForText("Такого промокода нет или он уже выключен.")
        assertEquals(0, compose.onAllNodesWithText("-20%").fetchSemanticsNodes().size)
    }

    @Test
    fun payingOpensStandInPaymentPageAndPlanStaysFree() {
        openPricing()
        applyPromo("START20")
        compose.waitForText("Промокод START20 применён")
        // Takes the first payment button. The checkout asserted below shows it belongs to the
        // monthly plan.
        compose.onAllNodesWithText("Перейти к оплате")[0].performScrollTo().performClick()

        // The intent may start only after a server round trip, so Robolectric's queue of started
        // activities is polled for up to ten seconds before reading it.
        compose.waitUntil(10_000) { shadowOf(compose.activity).peekNextStartedActivity() != null }
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!, intent.dataString!!.startsWith(standIn.baseUrl + "pay/"))
        // The code used at checkout was checked for the plan and tracked; nothing was paid.
        assertEquals(listOf("START20"), standIn.server.trackedPromoCodes)
        // Exactly one checkout was recorded, for this account and the monthly plan.
        assertEquals(email to "monthly", standIn.server.checkouts.values.single().let { it.first to it.second })
        // Opening checkout leaves the account's plan unchanged.
        assertEquals("free", standIn.server.accounts.getValue(email).plan)
    }

    @Test
    fun codeForAnotherPlanIsRefusedAtCheckout() {
        openPricing()
        applyPromo("YEAR30")
        compose.waitForText("Промокод YEAR30 применён")
        // YEAR30 holds for the yearly plan only: paying for the monthly one is stopped before checkout.
        compose.onAllNodesWithText("Перейти к оплате")[0].performScrollTo().performClick()
        compose.waitForText("Промокод YEAR30 не действует для этого тарифа.")
        // The code is refused before checkout, so the server records none.
        assertTrue(standIn.server.checkouts.isEmpty())
    }

    @Test
    fun guestSeesPricesButNoCheckout() {
        // The token is cleared in the test body, after launch but before the pricing screen loads,
        // and the screen is expected to treat the user as a guest.
        AuthTokenStore.clear(context())
        openPricing()
        compose.waitForText("Гостевой режим")
        // Each of the three paid plans should show the sign-in hint instead of a payment button.
        assertEquals(3, compose.onAllNodesWithText("Сначала войди в аккаунт").fetchSemanticsNodes().size)
        assertEquals(0, compose.onAllNodesWithText("Перейти к оплате").fetchSemanticsNodes().size)
    }
}
