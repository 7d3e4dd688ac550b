/*
 * Room access to habits: a Flow of all rows with the latest start first, plus insert and delete by
 * id.
 */
package com.example.men.recovery

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface HabitDao {

    @Query("SELECT * FROM habits ORDER BY startedAtEpochMs DESC")
    fun observeAll(): Flow<List<Habit>>

    /**
     * ABORT makes an insert with an existing id fail rather than replace the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(habit: Habit)

    @Query("DELETE FROM habits WHERE id = :id")
    suspend fun deleteById(id: Long)
}
