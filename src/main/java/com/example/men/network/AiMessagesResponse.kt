/*
 * Wraps a message list reply, which defaults to not ok with no messages.
 */
package com.example.men.network

data class AiMessagesResponse(
    val ok: Boolean = false,
    val messages: List<AiMessageDto> = emptyList(),
    val message: String? = null,
)
