/*
 * Reads and writes mood_entries, where check-ins and journal entries share one table told apart by
 * type; every query also filters by userId.
 */
package com.example.men.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface MoodDao {
    @Query("SELECT * FROM mood_entries WHERE type = 'checkin' AND userId = :userId ORDER BY timestamp DESC")
    fun observeCheckins(userId: String): Flow<List<MoodEntry>>

    @Query("SELECT * FROM mood_entries WHERE type = 'journal' AND userId = :userId ORDER BY timestamp DESC")
    fun observeJournal(userId: String): Flow<List<MoodEntry>>

    /**
     * REPLACE deletes any row with the same id and writes this one, so an entry carrying an
     * existing id overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: MoodEntry)

    @Update
    suspend fun update(entry: MoodEntry)

    @Delete
    suspend fun delete(entry: MoodEntry)

    /**
     * The userId condition gives null for an id that belongs to another user.
     */
    @Query("SELECT * FROM mood_entries WHERE id = :id AND userId = :userId LIMIT 1")
    suspend fun getByIdForUser(id: Long, userId: String): MoodEntry?

    @Query("SELECT * FROM mood_entries WHERE type = 'checkin' AND timestamp BETWEEN :from AND :to AND userId = :userId ORDER BY timestamp ASC")
    suspend fun getCheckinsBetween(from: Long, to: Long, userId: String): List<MoodEntry>

    /**
     * Returns entries of both types, in no set order.
     */
    @Query("SELECT * FROM mood_entries WHERE userId = :userId")
    suspend fun getAllOnce(userId: String): List<MoodEntry>
}
