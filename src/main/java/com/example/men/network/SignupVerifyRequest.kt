/*
 * Pairs an email address with the code submitted to verify signup.
 */
package com.example.men.network

data class SignupVerifyRequest(
    val email: String,
    val code: String
)
