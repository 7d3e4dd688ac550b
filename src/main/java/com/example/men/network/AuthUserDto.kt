/*
 * Holds an authenticated user's profile; omitted arguments default to a verified email and the
 * "free" plan.
 */
package com.example.men.network

data class AuthUserDto(
    val id: String,
    val email: String,
    val avatarUrl: String? = null,
    val emailVerified: Boolean = true,
    val plan: String? = "free",
    val paidUntil: String? = null,
    val createdAt: String? = null,
    val referralCode: String? = null
)
