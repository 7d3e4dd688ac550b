/*
 * Immutable snapshot of the auth form: typed fields, agreement, mode, signup step, loading and
 * ready flags, user, and messages.
 */
package com.example.men.auth

import com.example.men.network.AuthUserDto

/**
 * Defaults describe an empty Login form at Credentials.
 */
data class AuthUiState(
  val email: String = "",
  val password: String = "",
  val signupCode: String = "",
  val acceptedAgreement: Boolean = false,
  val mode: AuthMode = AuthMode.Login,
  val signupStep: SignupStep = SignupStep.Credentials,
  val loading: Boolean = false,
  val ready: Boolean = false,
  val user: AuthUserDto? = null,
  val error: String? = null,
  val info: String? = null,
)
