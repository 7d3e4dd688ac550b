/*
 * Wraps an auth user record with an ok flag and an optional message.
 */
package com.example.men.network

data class MeResponse(
    val ok: Boolean = false,
    val user: AuthUserDto? = null,
    val message: String? = null
)
