/*
 * Records exercise sessions and exposes flows that re-emit on table changes: per-exercise
 * statistics, the latest session, and end times of completed sessions.
 */
package com.example.men.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ExerciseSessionDao {
    @Insert
    suspend fun insert(session: ExerciseSessionEntity): Long

    /**
     * Counts only completed rows per exercise but takes the latest end time over all rows; e.g.
     * sessions (completed, ended 100) and (not completed, ended 200) give count 1 and last 200.
     */
    @Query(
        """
        SELECT
          exerciseId AS exerciseId,
          SUM(CASE WHEN completed = 1 THEN 1 ELSE 0 END) AS completedCount,
          MAX(endedAtEpochMs) AS lastEndedAtEpochMs
        FROM exercise_sessions
        GROUP BY exerciseId
        """
    )
    fun observeStats(): Flow<List<ExerciseStatsRow>>

    /**
     * Emits null while the table is empty.
     */
    @Query("SELECT * FROM exercise_sessions ORDER BY endedAtEpochMs DESC LIMIT 1")
    fun observeLastSession(): Flow<ExerciseSessionEntity?>

    @Query("SELECT COUNT(*) FROM exercise_sessions WHERE exerciseId = :exerciseId AND completed = 1")
    fun observeCompletedCount(exerciseId: String): Flow<Int>

    @Query("SELECT * FROM exercise_sessions WHERE exerciseId = :exerciseId ORDER BY endedAtEpochMs DESC")
    fun observeRecentForExercise(exerciseId: String): Flow<List<ExerciseSessionEntity>>

    @Query("SELECT endedAtEpochMs FROM exercise_sessions WHERE completed = 1 ORDER BY endedAtEpochMs DESC")
    fun observeRecentCompletedEndedTimes(): Flow<List<Long>>
}
