/*
 * One favorited exercise; the primary key keeps each id at most once.
 */
package com.example.men.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "exercise_favorites")
data class ExerciseFavorite(
    @PrimaryKey val exerciseId: String
)
