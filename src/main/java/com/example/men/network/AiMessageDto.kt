/*
 * Carries one chat message, and every field, including role and creation time, is required.
 */
package com.example.men.network

data class AiMessageDto(
    val id: String,
    val sessionId: String,
    val userId: String,
    val role: String,
    val content: String,
    val createdAt: String,
)
