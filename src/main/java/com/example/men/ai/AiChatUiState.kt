/*
 * Holds the whole chat screen state: therapist mode, busy flags, session, messages, draft input
 * and error.
 */
package com.example.men.ai

import com.example.men.network.AiMessageDto

data class AiChatUiState(
    val mode: TherapistMode = TherapistMode.CBT,
    val loading: Boolean = false,
    val sending: Boolean = false,
    val sessionId: String? = null,
    val messages: List<AiMessageDto> = emptyList(),
    val input: String = "",
    val error: String? = null,
)
