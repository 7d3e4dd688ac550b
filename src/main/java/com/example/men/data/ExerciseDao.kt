/*
 * Keeps the set of favorited exercise ids, with flows that re-emit on change and suspend writes
 * that setFavorite wraps.
 */
package com.example.men.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ExerciseDao {
    @Query("SELECT exerciseId FROM exercise_favorites")
    fun observeFavoriteIds(): Flow<List<String>>

    /**
     * EXISTS yields 0 or 1, which maps to false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM exercise_favorites WHERE exerciseId = :exerciseId)")
    fun observeIsFavorite(exerciseId: String): Flow<Boolean>

    /**
     * IGNORE makes adding an existing favorite a no-op returning -1 rather than failing on the
     * primary key.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addFavorite(item: ExerciseFavorite): Long

    @Query("DELETE FROM exercise_favorites WHERE exerciseId = :exerciseId")
    suspend fun removeFavorite(exerciseId: String): Int
}

/**
 * Marks or unmarks an exercise as a favorite through addFavorite / removeFavorite.
 */
suspend fun ExerciseDao.setFavorite(exerciseId: String, favorite: Boolean) {
    if (favorite) addFavorite(ExerciseFavorite(exerciseId)) else removeFavorite(exerciseId)
}
