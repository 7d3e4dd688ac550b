/*
 * Room database holding mood entries, exercise favorites and exercise sessions, reached through
 * one process-wide instance that get builds lazily. Callers take DAOs from that instance, and each
 * DAO works on its own table.
 */
package com.example.men.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(
    entities = [MoodEntry::class, ExerciseFavorite::class, ExerciseSessionEntity::class],
    version = 5,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun moodDao(): MoodDao
    abstract fun exerciseDao(): ExerciseDao
    abstract fun exerciseSessionDao(): ExerciseSessionDao

    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to threads that read it
         * without the lock.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // Adds the per-user column; existing mood entries are assigned to the guest user.
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "ALTER TABLE mood_entries ADD COLUMN userId TEXT NOT NULL DEFAULT 'guest'"
                )
            }
        }

        fun get(context: Context): AppDatabase {
            // Checking again under the lock means two threads racing on first use still build only
            // one database.
            return INSTANCE ?: synchronized(this) {
                // An upgrade from version 4 runs MIGRATION_4_5 and keeps rows; other upgrade paths
                // without a migration drop and recreate the tables.
                INSTANCE ?: Room
                    .databaseBuilder(context.applicationContext, AppDatabase::class.java, "mental.db")
                    .addMigrations(MIGRATION_4_5)
                    .fallbackToDestructiveMigration()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
