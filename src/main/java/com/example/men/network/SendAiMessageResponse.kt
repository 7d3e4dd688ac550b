/*
 * Holds a success flag, reply text, user and assistant messages, and an optional message string.
 */
package com.example.men.network

data class SendAiMessageResponse(
    val ok: Boolean = false,
    val reply: String? = null,
    val userMessage: AiMessageDto? = null,
    val assistantMessage: AiMessageDto? = null,
    val message: String? = null
)
