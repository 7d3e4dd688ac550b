/*
 * Result row of observeStats, filled by matching its column aliases by name.
 */
package com.example.men.data

data class ExerciseStatsRow(
    val exerciseId: String,
    val completedCount: Int,
    val lastEndedAtEpochMs: Long?
)
