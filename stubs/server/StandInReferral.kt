// Stand-in server (see StandInServer.kt): referral status and activity. Invitees are the accounts
// that signed up with the user's code; their streaks are consecutive days with an app visit
// ("visit", reported at sign-in) and with an AI launch ("ai_launch"). The status is computed from
// what is stored; a reward is recorded when both streaks reach the reward days (the plan is left
// as it is: this stand-in grants no paid access).
package stubs.server

import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap

const val REFERRAL_REWARD_DAYS = 7

/** Days with activity: "email|event" -> days. */
private val StandInServer.activityDays: ConcurrentHashMap<String, MutableSet<LocalDate>>
    get() = state("referral.days") { ConcurrentHashMap<String, MutableSet<LocalDate>>() }

/** When each invitee's reward was recorded: invitee email -> ISO time. */
private val StandInServer.rewardsGrantedAt: ConcurrentHashMap<String, String>
    get() = state("referral.rewards") { ConcurrentHashMap<String, String>() }

/** Records one [event] ("visit" or "ai_launch") of [account] on [day]; the AI endpoints call it on a session start. */
fun StandInServer.recordActivity(account: StandInServer.Account, event: String, day: LocalDate = LocalDate.now()) {
    activityDays.getOrPut("${account.email}|$event") { ConcurrentHashMap.newKeySet() }.add(day)
}

/** Consecutive days with [event] up to today (or up to yesterday, when today has none yet). */
fun StandInServer.streak(account: StandInServer.Account, event: String): Int {
    val days = activityDays["${account.email}|$event"] ?: return 0
    var day = LocalDate.now().let { if (it in days) it else it.minusDays(1) }
    var count = 0
    while (day in days) { count++; day = day.minusDays(1) }
    return count
}

private fun StandInServer.progress(invitee: StandInServer.Account): Map<String, Any?> {
    val visits = streak(invitee, "visit")
    val launches = streak(invitee, "ai_launch")
    val completed = visits >= REFERRAL_REWARD_DAYS && launches >= REFERRAL_REWARD_DAYS
    if (completed) rewardsGrantedAt.putIfAbsent(invitee.email, StandInServer.nowIso())
    return linkedMapOf("appVisitStreak" to visits, "aiLaunchStreak" to launches, "completed" to rewardsGrantedAt.containsKey(invitee.email))
}

internal fun StandInServer.registerReferral() {
    route("GET", "/api/referrals") { c ->
        val user = c.user ?: return@route fail(401, "Войди в аккаунт, чтобы пригласить друга.")
        val invitees = accounts.values.filter { it.referredBy == user.referralCode }.sortedBy { it.createdAt }.map { a ->
            linkedMapOf<String, Any?>("id" to a.id, "inviteeEmail" to a.email, "createdAt" to a.createdAt,
                "rewardGrantedAt" to rewardsGrantedAt[a.email]) + progress(a)
        }
        val completed = invitees.count { it["completed"] == true }
        ok(
            "referralCode" to user.referralCode,
            "referralLink" to "${baseUrl}r/${user.referralCode}",
            "rewardDays" to REFERRAL_REWARD_DAYS,
            "invitees" to invitees,
            "stats" to mapOf("invited" to invitees.size, "completed" to completed, "pending" to invitees.size - completed),
            "totalReferrals" to invitees.size,
            "completedReferrals" to completed,
            "rewardsGranted" to completed,
            "ownAppVisitStreak" to streak(user, "visit"),
            "rewardVisitDays" to REFERRAL_REWARD_DAYS,
            "ownAiLaunchStreak" to streak(user, "ai_launch"),
            "rewardAiLaunchDays" to REFERRAL_REWARD_DAYS,
        )
    }
    route("POST", "/api/referrals/activity") { c ->
        val user = c.user ?: return@route fail(401, "Сессия не найдена.")
        val event = c.str("event", "type") ?: "visit"
        recordActivity(user, event)
        val progress = progress(user)
        ok("event" to event, "rewardGranted" to (progress["completed"] == true), "progress" to progress)
    }
    route("GET", "/r/{code}") { c ->
        Reply(200, html = "<h1>Приглашение в Animus (stand-in)</h1><p>Код приглашения: ${c.params["code"]}</p>")
    }
}
