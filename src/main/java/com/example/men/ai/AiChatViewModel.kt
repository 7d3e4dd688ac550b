/*
 * Keeps one immutable AiChatUiState in Compose state and replaces it with modified copies on every
 * change. switchMode clears the conversation and calls bootstrap, which asks AiRepository to open
 * or create a session for the mode. send works only after a session id is set, posts the trimmed
 * input and appends the returned messages.
 */
package com.example.men.ai

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AiChatViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Only this class reassigns the state, and Compose readers recompose on each new copy.
     */
    var uiState by mutableStateOf(AiChatUiState())
        private set

    fun updateInput(value: String) {
        uiState = uiState.copy(input = value, error = null)
    }

    fun switchMode(mode: TherapistMode) {
        // Picking the current mode again does nothing only once a session exists, so a mode whose
        // load failed can be retried.
        if (uiState.mode == mode && uiState.sessionId != null) return
        uiState = uiState.copy(
            mode = mode,
            sessionId = null,
            messages = emptyList(),
            error = null,
        )
        bootstrap(mode)
    }

    fun bootstrap(mode: TherapistMode = uiState.mode) {
        viewModelScope.launch {
            uiState = uiState.copy(mode = mode, loading = true, error = null)
            val result = AiRepository.openOrCreateSession(getApplication(), mode)
            // A load for a mode switched away from meanwhile is dropped.
            if (uiState.mode != mode) return@launch
            uiState = uiState.copy(
                loading = false,
                sessionId = result.session?.id,
                messages = result.messages,
                error = if (result.ok) null else result.message ?: "Не удалось открыть чат.",
            )
        }
    }

    fun send() {
        // Without a session, or with only whitespace input, sending does nothing.
        val sessionId = uiState.sessionId ?: return
        val text = uiState.input.trim()
        if (text.isBlank()) return

        viewModelScope.launch {
            // Input is cleared at once; on failure the trimmed text is put back so the typed
            // message is kept.
            uiState = uiState.copy(sending = true, input = "", error = null)
            val result = AiRepository.sendMessage(getApplication(), sessionId, text)
            if (result.ok) {
                // Either reply may be null, and listOfNotNull skips any that are missing.
                val newMessages = uiState.messages + listOfNotNull(result.userMessage, result.assistantMessage)
                uiState = uiState.copy(sending = false, messages = newMessages, error = null)
            } else {
                uiState = uiState.copy(
                    sending = false,
                    input = text,
                    error = result.message ?: "Не удалось отправить сообщение.",
                )
            }
        }
    }
}
