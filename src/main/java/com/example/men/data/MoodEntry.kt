package com.example.men.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Check-ins and journal entries share this table; the DAO queries filter type on the literals
 * 'checkin' and 'journal'. The "guest" default matches the migration's column default.
 */
@Entity(tableName = "mood_entries")
data class MoodEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String = "guest",
    /** epoch millis. For journal, it's entry time; for checkin, it's check-in time */
    val timestamp: Long,
    val type: String,      // 'checkin' | 'journal'

    // checkin fields
    val mood: Int? = null,
    val energy: Int? = null,
    val stress: Int? = null,
    val note: String = "",

    // For journal, we reuse:
    // - timestamp: created time
    // - note: journal content
)
