/*
 * Bundles a success flag with an optional auth user and message.
 */
package com.example.men.auth

import com.example.men.network.AuthUserDto

data class AuthActionResult(
  val ok: Boolean,
  val user: AuthUserDto? = null,
  val message: String? = null,
)
