package com.example.men.network

/**
 * Body of POST /api/auth/login; the email is sent trimmed with its case kept.
 */
data class LoginRequest(
    val email: String,
    val password: String
)
