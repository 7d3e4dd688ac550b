/*
 * Holds one AI session record; duration defaults to 15 minutes, expiry optional.
 */
package com.example.men.network

data class AiSessionDto(
    val id: String,
    val userId: String,
    val mode: String,
    val title: String,
    val createdAt: String,
    val updatedAt: String,
    val durationMinutes: Int = 15,
    val expiresAt: String? = null
)
