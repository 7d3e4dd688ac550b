/*
 * Carries the outcome of a send: a success flag, optional user and assistant message DTOs, and an
 * optional message.
 */
package com.example.men.ai

import com.example.men.network.AiMessageDto

data class AiSendResult(
    val ok: Boolean,
    val userMessage: AiMessageDto? = null,
    val assistantMessage: AiMessageDto? = null,
    val message: String? = null
)
