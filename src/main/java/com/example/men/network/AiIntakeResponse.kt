/*
 * Wraps an intake reply, where absent fields default to false and an empty profile.
 */
package com.example.men.network

data class AiIntakeResponse(
    val ok: Boolean = false,
    val profile: AiIntakeProfileDto = AiIntakeProfileDto(),
    val message: String? = null,
)
