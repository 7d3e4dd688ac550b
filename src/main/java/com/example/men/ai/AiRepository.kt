/*
 * Connects the AI chat screens to the backend API. Each public call catches any exception and
 * returns a result object, so callers read an ok flag and a message instead of handling throws.
 * Starting a session and sending a message both attach two pieces of context: the past week of
 * mood check-ins for the current scope user, read from the local database, and the saved intake
 * profile. Quota fields from the server are normalized into AiQuotaInfo, and a plan-default quota
 * replaces them when a request fails outright. openOrCreateSession runs loadModeState and then
 * startSession, so a new session is created only when the server reports that none exists and that
 * one may be started.
 */
package com.example.men.ai

import android.content.Context
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import com.example.men.network.AiWeeklyCheckinContextDto
import com.example.men.network.AiSessionQuotaDto
import com.example.men.network.CreateAiSessionRequest
import com.example.men.network.CreateAiSessionResponse
import com.example.men.network.GrantRewardedAiSessionRequest
import com.example.men.network.LatestSessionResponse
import com.example.men.network.NetworkModule
import com.example.men.network.SendAiMessageRequest
import com.example.men.settings.IntakePrefs
import java.time.Instant
import org.json.JSONObject
import retrofit2.HttpException

object AiRepository {
    /**
     * Limits how many check-ins are sent as context. When more exist in the week, only the newest
     * are kept.
     */
    private const val MAX_WEEKLY_CHECKINS = 14
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private const val WEEK_MS = 7L * 24L * 60L * 60L * 1000L

    /**
     * A missing score becomes 3 and every other value is forced into 1..5, so 0 becomes 1 and 9
     * becomes 5.
     */
    private fun clampScore(value: Int?): Int = ((value ?: 3).coerceIn(1, 5))

    /**
     * Blank or whitespace-only notes become null. A note longer than 240 characters is cut to 237
     * characters plus "...", which makes it exactly 240 long.
     */
    private fun normalizeNote(value: String): String? {
        val trimmed = value.trim()
        if (trimmed.isBlank()) return null
        return if (trimmed.length > 240) trimmed.take(237) + "..." else trimmed
    }

    /**
     * Covers the window from one week ago up to now. Rows are sorted oldest first so that takeLast
     * keeps the 14 most recent. Each timestamp becomes an ISO-8601 UTC string via
     * Instant.toString.
     */
    private suspend fun loadRecentWeeklyCheckins(context: Context): List<AiWeeklyCheckinContextDto> {
        val appContext = context.applicationContext
        val now = System.currentTimeMillis()
        val from = now - WEEK_MS
        // The scope user id limits the query to rows belonging to the current user.
        val scopeUserId = AuthUserStore.getScopeUserId(appContext)
        val db = AppDatabase.get(appContext)

        return db.moodDao()
            .getCheckinsBetween(from, now, scopeUserId)
            .sortedBy { it.timestamp }
            .takeLast(MAX_WEEKLY_CHECKINS)
            .map { item ->
                AiWeeklyCheckinContextDto(
                    createdAt = Instant.ofEpochMilli(item.timestamp).toString(),
                    mood = clampScore(item.mood),
                    energy = clampScore(item.energy),
                    stress = clampScore(item.stress),
                    note = normalizeNote(item.note),
                )
            }
    }

    /**
     * Fallback quota used when a request throws. It reports nothing used, the full plan limit
     * remaining and canStartSession true, so a failed fetch does not block the user locally.
     */
    private fun defaultQuota(plan: String? = null): AiQuotaInfo {
        val resolvedPlan = normalizePlanId(plan)
        val limit = getAiSessionsPerDay(resolvedPlan)
        return AiQuotaInfo(
            plan = resolvedPlan,
            maxDurationMinutes = getAiMaxMinutesForPlan(resolvedPlan),
            sessionsPerDay = limit,
            sessionsUsedToday = 0,
            sessionsRemainingToday = limit,
            canStartSession = true,
        )
    }

    /**
     * Clamps server values: sessionsPerDay is at least 1 and the two counts are never negative.
     * canStartSession is passed through unchanged, so it is not recomputed from the remaining
     * count.
     */
    private fun toQuotaInfo(q: AiSessionQuotaDto): AiQuotaInfo {
        return AiQuotaInfo(
            plan = normalizePlanId(q.plan),
            maxDurationMinutes = normalizeMaxDurationMinutes(q.maxDurationMinutes),
            sessionsPerDay = q.sessionsPerDay.coerceAtLeast(1),
            sessionsUsedToday = q.sessionsUsedToday.coerceAtLeast(0),
            sessionsRemainingToday = q.sessionsRemainingToday.coerceAtLeast(0),
            canStartSession = q.canStartSession,
        )
    }

    /**
     * Copies the quota fields into a quota DTO so this response type goes through the same
     * normalization as the others.
     */
    private fun toQuotaInfo(r: LatestSessionResponse): AiQuotaInfo {
        return toQuotaInfo(
            AiSessionQuotaDto(
                plan = r.plan,
                maxDurationMinutes = r.maxDurationMinutes,
                sessionsPerDay = r.sessionsPerDay,
                sessionsUsedToday = r.sessionsUsedToday,
                sessionsRemainingToday = r.sessionsRemainingToday,
                canStartSession = r.canStartSession,
            )
        )
    }

    /**
     * Same field copy as the LatestSessionResponse overload, here for the create-session response.
     */
    private fun toQuotaInfo(r: CreateAiSessionResponse): AiQuotaInfo {
        return toQuotaInfo(
            AiSessionQuotaDto(
                plan = r.plan,
                maxDurationMinutes = r.maxDurationMinutes,
                sessionsPerDay = r.sessionsPerDay,
                sessionsUsedToday = r.sessionsUsedToday,
                sessionsRemainingToday = r.sessionsRemainingToday,
                canStartSession = r.canStartSession,
            )
        )
    }

    // For HTTP errors, prefers the "message" field of the JSON error body.
    private fun toFriendlyMessage(t: Throwable, defaultMessage: String): String {
        if (t is HttpException) {
            // Reading the error body can throw. Any failure, or a missing body, becomes an empty
            // string.
            val raw = runCatching { t.response()?.errorBody()?.string() }.getOrNull().orEmpty()
            val message = raw.takeIf { it.isNotBlank() }?.let {
                // Non-JSON text, or a blank or absent "message" field, yields null, which then
                // becomes empty.
                runCatching { JSONObject(it).optString("message").takeIf { v -> v.isNotBlank() } }.getOrNull()
            }.orEmpty()
            if (message.isNotBlank()) return message
        }
        // Falls back to the exception's own message when that is not blank, and otherwise to the
        // supplied default text.
        return t.message?.takeIf { it.isNotBlank() } ?: defaultMessage
    }

    /**
     * Fetches the latest session for the mode. If a session exists but the response carried no
     * messages, a second request loads its history. An exception from either request gives
     * ok=false with the default quota.
     */
    suspend fun loadModeState(context: Context, mode: TherapistMode): AiLoadResult {
        return try {
            val api = NetworkModule.api(context)
            val response = api.getLatestAiSession(mode = mode.wire, latest = 1)
            val session = response.session
            // With no session the history is empty. Otherwise inline messages are used in
            // preference to an extra call.
            val messages = when {
                session == null -> emptyList()
                response.messages.isNotEmpty() -> response.messages
                else -> api.getAiMessages(sessionId = session.id).messages
            }

            AiLoadResult(
                ok = response.ok,
                session = session,
                messages = messages,
                quota = toQuotaInfo(response),
                message = response.message,
            )
        } catch (e: Exception) {
            AiLoadResult(
                ok = false,
                quota = defaultQuota(),
                message = toFriendlyMessage(e, "Не удалось открыть чат."),
            )
        }
    }

    suspend fun startSession(
        context: Context,
        mode: TherapistMode,
        durationMinutes: Int,
    ): AiLoadResult {
        // Duration is normalized by normalizeAiDuration before sending, so the server only sees
        // values that pass that function.
        return try {
            val recentCheckins = loadRecentWeeklyCheckins(context)
            val intakeProfile = IntakePrefs.loadCurrent(context).toAiIntakeProfileDto()

            val response = NetworkModule.api(context).createAiSession(
                CreateAiSessionRequest(
                    mode = mode.wire,
                    durationMinutes = normalizeAiDuration(durationMinutes),
                    weeklyCheckins = recentCheckins,
                    intakeProfile = intakeProfile,
                )
            )

            val session = response.session
            // A response with ok true but no session is still treated as a failure. The server's
            // quota is kept so the UI can show why.
            if (!response.ok || session == null) {
                AiLoadResult(
                    ok = false,
                    quota = toQuotaInfo(response),
                    message = response.message ?: "Не удалось начать сессию.",
                )
            } else {
                AiLoadResult(
                    ok = true,
                    session = session,
                    messages = response.messages,
                    quota = toQuotaInfo(response),
                    message = response.message,
                )
            }
        } catch (e: Exception) {
            AiLoadResult(
                ok = false,
                quota = defaultQuota(),
                message = toFriendlyMessage(e, "Не удалось начать сессию."),
            )
        }
    }

    /**
     * Asks the server to grant extra access after a rewarded ad. expiresAt is passed through
     * exactly as the server returned it.
     */
    suspend fun grantRewardedSession(
        context: Context,
        durationMinutes: Int,
    ): AiRewardGrantResult {
        return try {
            val response = NetworkModule.api(context).grantRewardedAiSession(
                GrantRewardedAiSessionRequest(durationMinutes = normalizeAiDuration(durationMinutes))
            )
            AiRewardGrantResult(
                ok = response.ok,
                expiresAt = response.expiresAt,
                message = response.message,
            )
        } catch (e: Exception) {
            AiRewardGrantResult(
                ok = false,
                message = toFriendlyMessage(
                    e,
                    "Не удалось подтвердить доступ после rewarded-рекламы.",
                ),
            )
        }
    }

    suspend fun openOrCreateSession(context: Context, mode: TherapistMode): AiLoadResult {
        val loaded = loadModeState(context, mode)
        // Creates a session only when the load succeeded, no session came back and the quota
        // allows starting one. Every other outcome, failures included, is returned unchanged.
        if (loaded.ok && loaded.session == null && loaded.quota.canStartSession) {
            // Uses a fixed 15-minute request, which startSession still passes through
            // normalizeAiDuration.
            return startSession(context, mode, 15)
        }
        return loaded
    }

    suspend fun sendMessage(
        context: Context,
        sessionId: String,
        text: String,
    ): AiSendResult {
        // Every message re-reads the week's check-ins and the intake profile, so changes made
        // during a session reach the next request.
        return try {
            val recentCheckins = loadRecentWeeklyCheckins(context)
            val intakeProfile = IntakePrefs.loadCurrent(context).toAiIntakeProfileDto()

            val response = NetworkModule.api(context).sendAiMessage(
                sessionId = sessionId,
                body = SendAiMessageRequest(
                    message = text,
                    weeklyCheckins = recentCheckins,
                    intakeProfile = intakeProfile,
                ),
            )
            // The fields are copied straight from the response. When ok is false the message text
            // explains why.
            AiSendResult(
                ok = response.ok,
                userMessage = response.userMessage,
                assistantMessage = response.assistantMessage,
                message = response.message,
            )
        } catch (e: Exception) {
            AiSendResult(
                ok = false,
                message = toFriendlyMessage(e, "Не удалось отправить сообщение."),
            )
        }
    }
}
