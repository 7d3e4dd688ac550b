/*
 * Carries a success flag and an optional message, with ok false unless set.
 */
package com.example.men.network

data class BasicResponse(
    val ok: Boolean = false,
    val message: String? = null
)
