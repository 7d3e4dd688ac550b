/*
 * One recorded exercise run; the default id 0 lets Room assign a key on insert.
 */
package com.example.men.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "exercise_sessions")
data class ExerciseSessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val exerciseId: String,
    val sessionType: String,
    val totalSeconds: Int,
    val startedAtEpochMs: Long,
    val endedAtEpochMs: Long,
    val completed: Boolean
)
