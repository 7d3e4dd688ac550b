// Stand-in server (see StandInServer.kt): the AI endpoints /api/ai/*. Sessions and their messages,
// today's quota by the signed-in user's plan (free: 15 min x1, only after a rewarded grant;
// quarterly: 30 min x2; yearly: 45 min x3; any other plan: 15 min x1), rewarded grants and the
// intake profile, all in memory. A session expires at its start + duration. The psychologist's
// reply is a plain stand-in made from the user's own words: no model answers here.
package stubs.server

import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class StandInAiSession(
    val id: String,
    val userId: String,
    val mode: String,
    val title: String,
    val createdAt: Instant,
    val durationMinutes: Int,
    val expiresAt: Instant,
    /** What the last start or message carried: the week's check-ins and the intake profile. */
    var weeklyCheckins: Int,
    var intake: JsonObject?,
) {
    val messages: MutableList<Map<String, Any?>> = mutableListOf()
    @Volatile var updatedAt: Instant = createdAt

    fun toDto(): Map<String, Any?> = linkedMapOf(
        "id" to id, "userId" to userId, "mode" to mode, "title" to title,
        "createdAt" to createdAt.toString(), "updatedAt" to updatedAt.toString(),
        "durationMinutes" to durationMinutes, "expiresAt" to expiresAt.toString()
    )
}

private val modeTitles = mapOf(
    "cbt" to "КПТ-психолог", "dbt" to "ДПТ", "client-centered" to "Клиент-центрированная",
    "gestalt" to "Гештальт", "psychoanalysis" to "Психоанализ", "provocative" to "Провокативный"
)

/** Every session, oldest first. */
val StandInServer.aiSessions: MutableList<StandInAiSession>
    get() = state("ai.sessions") { java.util.Collections.synchronizedList(mutableListOf<StandInAiSession>()) }

/** Unused rewarded grants per user email. */
private val StandInServer.aiGrants: ConcurrentHashMap<String, Int>
    get() = state("ai.grants") { ConcurrentHashMap<String, Int>() }

/** Saved intake profiles per user email. */
val StandInServer.aiIntakeProfiles: ConcurrentHashMap<String, Map<String, Any?>>
    get() = state("ai.intake") { ConcurrentHashMap<String, Map<String, Any?>>() }

private class AiSessionLength(@Volatile var ms: Long? = null)

/** Tests only: sessions started from now on last [ms] instead of their minutes (null: as chosen). */
fun StandInServer.setAiSessionLengthMs(ms: Long?) {
    state("ai.length") { AiSessionLength() }.ms = ms
}

private fun maxMinutes(plan: String) = when (plan) { "quarterly", "opora" -> 30; "yearly", "depth" -> 45; else -> 15 }
private fun perDay(plan: String) = when (plan) { "quarterly", "opora" -> 2; "yearly", "depth" -> 3; else -> 1 }

private fun StandInServer.usedToday(user: StandInServer.Account): Int {
    val today = LocalDate.now(ZoneOffset.UTC)
    return synchronized(aiSessions) {
        aiSessions.count { it.userId == user.id && it.createdAt.atZone(ZoneOffset.UTC).toLocalDate() == today }
    }
}

/** The quota fields of LatestSessionResponse / CreateAiSessionResponse for [user] today. */
private fun StandInServer.quota(user: StandInServer.Account): Map<String, Any?> {
    val plan = user.plan
    val used = usedToday(user)
    val remaining = (perDay(plan) - used).coerceAtLeast(0)
    return linkedMapOf(
        "plan" to plan, "maxDurationMinutes" to maxMinutes(plan), "sessionsPerDay" to perDay(plan),
        "sessionsUsedToday" to used, "sessionsRemainingToday" to remaining, "canStartSession" to (remaining > 0)
    )
}

private fun limitMessage(user: StandInServer.Account) =
    "Лимит AI-сессий на сегодня исчерпан (${perDay(user.plan)} из ${perDay(user.plan)}). Возвращайся завтра."

private fun Call.weeklyCheckins(): Int =
    (body.get("weeklyCheckins") ?: body.get("recentCheckins"))?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0

private fun Call.intake(): JsonObject? = body.get("intakeProfile")?.takeIf { it.isJsonObject }?.asJsonObject

private fun message(session: StandInAiSession, role: String, content: String): Map<String, Any?> = linkedMapOf(
    "id" to UUID.randomUUID().toString(), "sessionId" to session.id, "userId" to session.userId,
    "role" to role, "content" to content, "createdAt" to StandInServer.nowIso()
)

/** The stand-in reply: the user's words given back with a question, addressed by the intake name. */
private fun standInReply(session: StandInAiSession, text: String): String {
    val name = session.intake?.get("preferredName")?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
    val address = if (name.isNotEmpty()) "$name, " else ""
    return "${address}я слышу тебя: «${text.trim().take(300)}». Что в этом сейчас для тебя самое трудное?"
}

private fun StandInServer.ownSession(c: Call): StandInAiSession? = synchronized(aiSessions) {
    aiSessions.firstOrNull { it.id == c.params["sessionId"] && it.userId == c.user?.id }
}

internal fun StandInServer.registerAi() {
    val signInFirst = "Войди в аккаунт, чтобы открыть AI-психологов."

    route("GET", "/api/ai/sessions") { c ->
        val user = c.user ?: return@route fail(401, signInFirst)
        val now = Instant.now()
        val session = synchronized(aiSessions) {
            aiSessions.lastOrNull { it.userId == user.id && it.mode == c.query["mode"] && it.expiresAt.isAfter(now) }
        }
        val messages = session?.let { s -> synchronized(s.messages) { s.messages.toList() } } ?: emptyList()
        Reply(200, linkedMapOf("ok" to true, "session" to session?.toDto(), "messages" to messages) + quota(user))
    }

    route("POST", "/api/ai/sessions") { c ->
        val user = c.user ?: return@route fail(401, signInFirst)
        val mode = c.str("mode").orEmpty()
        val title = modeTitles[mode] ?: return@route fail(400, "Неизвестный формат психолога.")
        val refuse = { text: String -> Reply(200, linkedMapOf<String, Any?>("ok" to false, "message" to text) + quota(user)) }
        if (usedToday(user) >= perDay(user.plan)) return@route refuse(limitMessage(user))
        if (user.plan == "free") {
            val granted = aiGrants[user.email] ?: 0
            if (granted <= 0) return@route refuse("На тарифе «Старт» сессия открывается после rewarded-рекламы.")
            aiGrants[user.email] = granted - 1
        }
        val minutes = (c.body.get("durationMinutes")?.asInt ?: 15).let { m ->
            listOf(15, 30, 45).filter { it <= maxMinutes(user.plan) }.lastOrNull { it <= m } ?: 15
        }
        val start = Instant.now()
        val lengthMs = state("ai.length") { AiSessionLength() }.ms ?: (minutes * 60_000L)
        val session = StandInAiSession(
            id = UUID.randomUUID().toString(), userId = user.id, mode = mode, title = title,
            createdAt = start, durationMinutes = minutes, expiresAt = start.plusMillis(lengthMs),
            weeklyCheckins = c.weeklyCheckins(), intake = c.intake()
        )
        aiSessions += session
        recordActivity(user, "ai_launch")
        Reply(200, linkedMapOf("ok" to true, "session" to session.toDto(), "messages" to emptyList<Any>()) + quota(user))
    }

    route("GET", "/api/ai/sessions/{sessionId}/messages") { c ->
        if (c.user == null) return@route fail(401, signInFirst)
        val session = ownSession(c) ?: return@route fail(404, "Сессия не найдена.")
        ok("messages" to synchronized(session.messages) { session.messages.toList() })
    }

    route("POST", "/api/ai/sessions/{sessionId}/messages") { c ->
        if (c.user == null) return@route fail(401, signInFirst)
        val session = ownSession(c) ?: return@route fail(404, "Сессия не найдена.")
        if (!session.expiresAt.isAfter(Instant.now())) return@route fail(409, "Время сессии вышло.")
        val text = c.str("message", "text").orEmpty().trim()
        if (text.isEmpty()) return@route fail(400, "Сообщение пустое.")
        session.weeklyCheckins = c.weeklyCheckins()
        c.intake()?.let { session.intake = it }
        val mine = message(session, "user", text)
        val reply = message(session, "assistant", standInReply(session, text))
        synchronized(session.messages) { session.messages += mine; session.messages += reply }
        session.updatedAt = Instant.now()
        ok("reply" to reply["content"], "userMessage" to mine, "assistantMessage" to reply)
    }

    route("POST", "/api/ai/rewarded") { c ->
        val user = c.user ?: return@route fail(401, signInFirst)
        if (usedToday(user) >= perDay(user.plan)) return@route Reply(200, linkedMapOf("ok" to false, "message" to limitMessage(user)))
        aiGrants.merge(user.email, 1, Int::plus)
        ok("durationMinutes" to 15, "expiresAt" to Instant.now().plusSeconds(3600).toString())
    }

    route("GET", "/api/ai/intake") { c ->
        val user = c.user ?: return@route fail(401, signInFirst)
        ok("profile" to (aiIntakeProfiles[user.email] ?: emptyIntake()))
    }

    route("POST", "/api/ai/intake") { c ->
        val user = c.user ?: return@route fail(401, signInFirst)
        val profile = linkedMapOf<String, Any?>(
            "preferredName" to c.str("preferredName").orEmpty().trim().take(60),
            "currentFocus" to c.str("currentFocus").orEmpty().trim().take(500),
            "sessionGoal" to c.str("sessionGoal").orEmpty().trim().take(500),
            "boundaries" to c.str("boundaries").orEmpty().trim().take(500),
            "updatedAt" to StandInServer.nowIso()
        )
        aiIntakeProfiles[user.email] = profile
        ok("profile" to profile)
    }
}

private fun emptyIntake(): Map<String, Any?> =
    linkedMapOf("preferredName" to "", "currentFocus" to "", "sessionGoal" to "", "boundaries" to "", "updatedAt" to null)
