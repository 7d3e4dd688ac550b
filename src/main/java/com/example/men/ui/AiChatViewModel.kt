/*
 * Holds the state of an AI chat screen and turns user actions into AiRepository calls, whose
 * results are merged back into one immutable AiChatUiState. Choosing a mode or returning to setup
 * clears the chat and calls loadModeState, which fetches quota, session and messages; starting a
 * session may first request a rewarded grant. Both paths pass through applyLoadResult, which
 * derives the plan, duration cap, chosen duration and daily counts from the quota. Results of mode
 * loads and sent messages are dropped when the user has meanwhile moved to another mode or chat.
 */
package com.example.men.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.men.ai.AiQuotaInfo
import com.example.men.ai.AiRepository
import com.example.men.ai.TherapistMode
import com.example.men.ai.getAiMaxMinutesForPlan
import com.example.men.ai.getAiSessionsPerDay
import com.example.men.ai.getAllowedAiDurations
import com.example.men.ai.normalizeAiDuration
import com.example.men.ai.normalizePlanId
import com.example.men.network.AiMessageDto
import com.example.men.network.AiSessionDto
import kotlinx.coroutines.launch

class AiChatViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Every change replaces the whole state through copy, so Compose readers of uiState see each
     * update as one new value.
     */
    var uiState by mutableStateOf(AiChatUiState())
        private set

    fun updateInput(value: String) {
        uiState = uiState.copy(input = value, error = null)
    }

    fun clearError() {
        uiState = uiState.copy(error = null)
    }

    /**
     * Clears all three busy flags, so any spinner stops along with showing the message.
     */
    fun showError(message: String) {
        uiState = uiState.copy(
            loading = false,
            starting = false,
            sending = false,
            error = message
        )
    }

    fun openModePicker() {
        // Replaces everything, including mode, session and duration, with a default-constructed
        // state.
        uiState = AiChatUiState()
    }

    fun selectMode(mode: TherapistMode) {
        // Reselecting the current mode keeps its chosen duration, while switching modes passes
        // null to normalizeAiDuration instead.
        val keepDuration = uiState.mode == mode
        uiState = uiState.copy(
            mode = mode,
            loading = true,
            starting = false,
            sending = false,
            session = null,
            messages = emptyList(),
            input = "",
            error = null,
            selectedDurationMinutes = normalizeAiDuration(if (keepDuration) uiState.selectedDurationMinutes else null)
        )
        loadModeState(mode)
    }

    fun refreshModeState() {
        // Does nothing until a mode has been chosen.
        val mode = uiState.mode ?: return
        uiState = uiState.copy(loading = true, starting = false, error = null)
        loadModeState(mode)
    }

    fun returnToSetup() {
        val mode = uiState.mode ?: return
        uiState = uiState.copy(
            loading = true,
            starting = false,
            sending = false,
            session = null,
            messages = emptyList(),
            input = "",
            error = null
        )
        loadModeState(mode)
    }

    fun updateSelectedDuration(duration: Int) {
        // A duration outside the list allowed for the current plan and cap is ignored silently,
        // and the existing error stays shown.
        val allowed = getAllowedAiDurations(uiState.planId, uiState.maxDurationMinutes)
        if (!allowed.contains(duration)) return

        uiState = uiState.copy(
            selectedDurationMinutes = normalizeAiDuration(duration),
            error = null
        )
    }

    fun startSelectedSession() {
        startSelectedSessionInternal(grantRewardedSession = false)
    }

    fun startSelectedSessionAfterRewardGrant() {
        startSelectedSessionInternal(grantRewardedSession = true)
    }

    private fun startSelectedSessionInternal(grantRewardedSession: Boolean) {
        val mode = uiState.mode ?: return
        // Because starting is set before the coroutine launches, a second tap during a start
        // returns here instead of starting twice.
        if (uiState.starting) return
        uiState = uiState.copy(starting = true, error = null)
        viewModelScope.launch {
            if (grantRewardedSession) {
                val reward = AiRepository.grantRewardedSession(
                    getApplication(),
                    uiState.selectedDurationMinutes
                )
                // A failed grant stops before startSession and uses the server message, or a fixed
                // text when there is none.
                if (!reward.ok) {
                    uiState = uiState.copy(
                        starting = false,
                        error = reward.message ?: "Не удалось подтвердить rewarded-доступ."
                    )
                    return@launch
                }
            }

            val result = AiRepository.startSession(
                getApplication(),
                mode,
                uiState.selectedDurationMinutes
            )
            // The error is null only when the start succeeded; otherwise it is the server message
            // or a fixed text.
            uiState = applyLoadResult(
                baseState = uiState.copy(loading = false, starting = false),
                mode = mode,
                resultQuota = result.quota,
                session = result.session,
                messages = result.messages,
                error = if (result.ok) null else result.message ?: "Не удалось начать сессию."
            )
        }
    }

    fun retry() {
        val mode = uiState.mode ?: return
        // With a chat open, a retry goes back to setup and clears the session and messages instead
        // of reloading it.
        if (uiState.hasActiveChat) {
            returnToSetup()
            return
        }
        uiState = uiState.copy(loading = true, error = null)
        loadModeState(mode)
    }

    /**
     * Sets no loading flag itself; each caller sets loading = true before calling it.
     */
    private fun loadModeState(mode: TherapistMode) {
        viewModelScope.launch {
            val result = AiRepository.loadModeState(getApplication(), mode)
            // A load for a mode left meanwhile (another mode or the picker) is dropped.
            if (uiState.mode != mode) return@launch
            uiState = applyLoadResult(
                baseState = uiState.copy(loading = false, starting = false),
                mode = mode,
                resultQuota = result.quota,
                session = result.session,
                messages = result.messages,
                error = if (result.ok) null else result.message ?: "Не удалось открыть чат."
            )
        }
    }

    private fun applyLoadResult(
        baseState: AiChatUiState,
        mode: TherapistMode,
        resultQuota: AiQuotaInfo,
        session: AiSessionDto?,
        messages: List<AiMessageDto>,
        error: String?
    ): AiChatUiState {
        val planId = normalizePlanId(resultQuota.plan)
        // The cap is the smaller of the plan's limit and the server's; for example, a plan limit
        // of 30 with a server value of 20 gives 20.
        val maxDurationMinutes = getAiMaxMinutesForPlan(planId)
            .coerceAtMost(resultQuota.maxDurationMinutes)
        // If no allowed duration exists and neither the session nor the selection fits,
        // resolvedDuration falls back to 15.
        val allowedDurations = getAllowedAiDurations(planId, maxDurationMinutes)
        // Prefer the session's duration, then the current selection, then the first allowed value.
        val resolvedDuration = session?.durationMinutes
            ?.takeIf { allowedDurations.contains(it) }
            ?: baseState.selectedDurationMinutes.takeIf { allowedDurations.contains(it) }
            ?: allowedDurations.firstOrNull()
            ?: 15

        // Typed input survives only while a session exists; a server sessionsPerDay of zero or
        // less falls back to the plan default, and negative used or remaining counts become 0.
        return baseState.copy(
            mode = mode,
            session = session,
            messages = messages,
            input = if (session == null) "" else baseState.input,
            error = error,
            planId = planId,
            maxDurationMinutes = maxDurationMinutes,
            sessionsPerDay = resultQuota.sessionsPerDay.takeIf { it > 0 } ?: getAiSessionsPerDay(planId),
            sessionsUsedToday = resultQuota.sessionsUsedToday.coerceAtLeast(0),
            sessionsRemainingToday = resultQuota.sessionsRemainingToday.coerceAtLeast(0),
            canStartSession = resultQuota.canStartSession,
            selectedDurationMinutes = normalizeAiDuration(resolvedDuration)
        )
    }

    fun send() {
        val session = uiState.session ?: return
        val sessionId = session.id ?: return
        // Only trimmed text is sent; a missing session, a missing session id or blank input sends
        // nothing.
        val text = uiState.input.trim()
        if (text.isBlank()) return

        viewModelScope.launch {
            // The input is cleared before the request, so the field empties while the reply is
            // pending.
            uiState = uiState.copy(sending = true, input = "", error = null)
            val result = AiRepository.sendMessage(getApplication(), sessionId, text)
            // The chat was left meanwhile (setup, another mode): the reply belongs to no open chat.
            if (uiState.session?.id != sessionId) return@launch
            uiState = if (result.ok) {
                val nextMessages = uiState.messages.toMutableList()
                // The user message is appended before the assistant reply, and a null on either
                // side is skipped.
                result.userMessage?.let(nextMessages::add)
                result.assistantMessage?.let(nextMessages::add)
                uiState.copy(
                    sending = false,
                    messages = nextMessages,
                    error = null
                )
            } else {
                // On failure the sent text is put back into the input and replaces anything typed
                // in the meantime, so it can be resent.
                uiState.copy(
                    sending = false,
                    input = text,
                    error = result.message ?: "Не удалось отправить сообщение."
                )
            }
        }
    }
}
