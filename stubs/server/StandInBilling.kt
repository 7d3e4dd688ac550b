// Stand-in server (see StandInServer.kt): plans, promo codes and checkout. Amounts are in minor
// units (29900 = 299 ₽). Checkout answers unpaid: it makes a payment page on this stand-in that
// takes no payment, and the user's plan stays as it was.
package stubs.server

import java.util.Collections
import java.util.UUID

/** A promo code the stand-in knows: its discount and the plans it applies to. */
class StandInPromo(val code: String, val discountPercent: Int, val planIds: List<String>)

val standInPlans: List<Map<String, Any>> = listOf(
    linkedMapOf("id" to "free", "title" to "Старт", "subtitle" to "Check-in, recovery и знакомство с AI", "amount" to 0, "currency" to "RUB", "periodDays" to 0),
    linkedMapOf("id" to "monthly", "title" to "Поддержка", "subtitle" to "Месяц без rewarded-барьера", "amount" to 29900, "currency" to "RUB", "periodDays" to 30),
    linkedMapOf("id" to "quarterly", "title" to "Опора", "subtitle" to "Три месяца, сессии до 30 минут", "amount" to 74900, "currency" to "RUB", "periodDays" to 90),
    linkedMapOf("id" to "yearly", "title" to "Глубина", "subtitle" to "Год, сессии до 45 минут", "amount" to 249000, "currency" to "RUB", "periodDays" to 365),
)

/** The codes the stand-in holds. */
val standInPromos: List<StandInPromo> = listOf(
    StandInPromo("START20", 20, listOf("monthly", "quarterly", "yearly")),
    StandInPromo("YEAR30", 30, listOf("yearly")),
)

/** Codes tracked through /api/promocodes/track, in order. */
val StandInServer.trackedPromoCodes: MutableList<String>
    get() = state("billing.tracked") { Collections.synchronizedList(mutableListOf<String>()) }

/** Checkouts made: payment id -> (email, plan id, promo code or null). */
val StandInServer.checkouts: MutableMap<String, Triple<String, String, String?>>
    get() = state("billing.checkouts") { Collections.synchronizedMap(linkedMapOf<String, Triple<String, String, String?>>()) }

private fun amountOf(planId: String): Int = standInPlans.first { it["id"] == planId }["amount"] as Int

/** Checks [code] (for [planId] when given): the promo, or the refusal. */
private fun checkPromo(code: String, planId: String?): Pair<StandInPromo?, Reply?> {
    val promo = standInPromos.firstOrNull { it.code == code.trim().uppercase() }
        ?: return null to fail(404, "Такого промокода нет или он уже выключен.")
    if (planId != null && planId !in promo.planIds) return null to fail(400, "Промокод ${promo.code} не действует для этого тарифа.")
    return promo to null
}

internal fun StandInServer.registerBilling() {
    route("GET", "/api/billing/plans") { ok("plans" to standInPlans) }
    route("POST", "/api/promocodes/validate") { c ->
        val planId = c.str("planId")?.takeIf { id -> standInPlans.any { it["id"] == id } }
        val (promo, refusal) = checkPromo(c.str("code").orEmpty(), planId)
        if (promo == null) return@route refusal!!
        val fields = linkedMapOf<String, Any?>(
            "ok" to true, "code" to promo.code, "discountPercent" to promo.discountPercent,
            "applicablePlanIds" to promo.planIds, "message" to "Скидка ${promo.discountPercent}%."
        )
        if (planId != null) {
            fields["originalAmount"] = amountOf(planId)
            fields["discountedAmount"] = amountOf(planId) * (100 - promo.discountPercent) / 100
        }
        Reply(200, fields)
    }
    route("POST", "/api/promocodes/track") { c ->
        c.str("code")?.let { trackedPromoCodes += it }
        ok()
    }
    route("POST", "/api/billing/checkout") { c ->
        val user = c.user ?: return@route fail(401, "Сначала войди в аккаунт.")
        val planId = c.str("planId").orEmpty()
        if (standInPlans.none { it["id"] == planId && (it["amount"] as Int) > 0 }) return@route fail(400, "Такого платного тарифа нет.")
        val code = c.str("promoCode", "promo_code")?.takeIf { it.isNotBlank() }
        if (code != null) checkPromo(code, planId).second?.let { return@route it }
        val paymentId = UUID.randomUUID().toString()
        checkouts[paymentId] = Triple(user.email, planId, code)
        val url = "${baseUrl}pay/$paymentId"
        ok("paymentId" to paymentId, "status" to "pending", "url" to url, "confirmationUrl" to url)
    }
    route("GET", "/pay/{paymentId}") { c ->
        val checkout = checkouts[c.params["paymentId"]] ?: return@route Reply(404, html = "<h1>Платёж не найден</h1>")
        Reply(200, html = "<h1>Оплата (stand-in)</h1><p>Тариф ${checkout.second} для ${checkout.first}. " +
            "Здесь платёж не проводится, и тариф не меняется.</p>")
    }
}
