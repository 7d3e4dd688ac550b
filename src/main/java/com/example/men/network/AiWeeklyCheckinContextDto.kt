/*
 * One weekly check-in: mood, energy and stress values, optional note.
 */
package com.example.men.network

data class AiWeeklyCheckinContextDto(
    val createdAt: String,
    val mood: Int,
    val energy: Int,
    val stress: Int,
    val note: String? = null
)
