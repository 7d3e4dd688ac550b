package com.example.men.network

// ── Auth ─────────────────────────────────────────────────────────────────────

data class SignupRequest(
    val email: String,
    val password: String,
    val acceptedAgreement: Boolean = true
)
