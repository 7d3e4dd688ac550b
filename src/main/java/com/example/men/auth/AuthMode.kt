/*
 * Selects whether the auth flow logs in or signs up.
 */
package com.example.men.auth

enum class AuthMode {
  Login,
  Signup,
}
