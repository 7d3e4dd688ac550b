package com.example.men.network

/**
 * Body of POST /api/auth/signup/resend: the email of a pending sign-up.
 */
data class SignupResendRequest(
    val email: String
)
