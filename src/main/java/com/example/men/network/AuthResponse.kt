/*
 * Auth result; all fields default, ok to false, token to null.
 */
package com.example.men.network

data class AuthResponse(
    val ok: Boolean = false,
    val token: String? = null,
    val user: AuthUserDto? = null,
    val message: String? = null
)
