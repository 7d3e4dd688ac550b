/*
 * Holds the intake profile fields, each defaulting to empty, plus a nullable update time.
 */
package com.example.men.network

data class AiIntakeProfileDto(
    val preferredName: String = "",
    val currentFocus: String = "",
    val sessionGoal: String = "",
    val boundaries: String = "",
    val updatedAt: String? = null,
)
