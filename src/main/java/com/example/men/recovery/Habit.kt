/*
 * Room entity for the habits table; an id of 0 is generated on insert.
 */
package com.example.men.recovery

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "habits")
data class Habit(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val startedAtEpochMs: Long
)
