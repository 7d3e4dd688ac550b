package com.example.men.auth

/**
 * Signup stages: entering credentials and verifying a code.
 */
enum class SignupStep {
  Credentials,
  VerifyCode,
}
