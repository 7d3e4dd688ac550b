/*
 * Holds a session's blocks in order, plus a stored total in seconds.
 */
package com.example.men.exercises

data class ExerciseSession(
    val blocks: List<SessionBlock>,
    val totalSeconds: Int
)
