/*
 * Defines the SQLite schema for three tables (mood entries, exercise favorites and exercise
 * sessions) and hands Room the hooks to create, drop, open and validate it at schema version 5.
 * createInvalidationTracker lists the same three tables, so writes to them notify observers such
 * as the Flow queries in the DAOs. Each DAO accessor creates its DAO on first use and then returns
 * that same instance, using volatile fields and double-checked locking. clearAllTables empties all
 * three tables in one transaction and then compacts the file. Table and column definitions must
 * agree across createAllTables, dropAllTables, onValidateSchema and the tracker, or an existing
 * database fails validation on open.
 */
package com.example.men.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field is volatile so the unlocked null check in its accessor sees an instance fully
     * built by another thread.
     */
    private volatile ExerciseDao _exerciseDao;
    private volatile ExerciseSessionDao _exerciseSessionDao;
    private volatile MoodDao _moodDao;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 5 passed to the delegate is the schema version; the first hash string after the
        // delegate must match the one createAllTables writes into room_master_table, and
        // RoomOpenHelper compares them when an existing file is opened.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // mood, energy and stress are the only nullable columns; userId, timestamp, type
                // and note are NOT NULL, and id is assigned by AUTOINCREMENT when inserted as 0 or
                // null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `mood_entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `type` TEXT NOT NULL, `mood` INTEGER, `energy` INTEGER, `stress` INTEGER, `note` TEXT NOT NULL)");
                // exerciseId is the primary key, so each exercise can be stored as a favorite at
                // most once.
                db.execSQL("CREATE TABLE IF NOT EXISTS `exercise_favorites` (`exerciseId` TEXT NOT NULL, PRIMARY KEY(`exerciseId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `exercise_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `exerciseId` TEXT NOT NULL, `sessionType` TEXT NOT NULL, `totalSeconds` INTEGER NOT NULL, `startedAtEpochMs` INTEGER NOT NULL, `endedAtEpochMs` INTEGER NOT NULL, `completed` INTEGER NOT NULL)");
                // room_master_table holds the identity hash under the fixed row id 42; INSERT OR
                // REPLACE keeps that single row current instead of adding another.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edd52e67a3f979e435f1d9c10f2b40c5')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Runs when Room is allowed to rebuild the database destructively; the callbacks
                // afterwards let registered code react to the data that was dropped.
                db.execSQL("DROP TABLE IF EXISTS `mood_entries`");
                db.execSQL("DROP TABLE IF EXISTS `exercise_favorites`");
                db.execSQL("DROP TABLE IF EXISTS `exercise_sessions`");
                // mCallbacks is null when no callbacks were registered, hence the same guard here,
                // in onCreate and in onOpen.
                List<RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                List<RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored and the invalidation tracker started on it before user
                // onOpen callbacks run, so change tracking is already in place when they execute.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    for (RoomDatabase.Callback callback : list) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // FTS sync triggers are dropped before any migration touches the tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing is rebuilt after migration because the schema has no triggers or views to
            // restore.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds in the file; the first mismatch returns a failed result naming the table
                // and printing both shapes, and Room refuses to use the database. Column arguments
                // are name, type, not-null flag, primary key position (1 for id, 0 otherwise),
                // default value and an origin flag.
                HashMap<String, TableInfo.Column> _columnsMoodEntries = new HashMap<>(8);
                _columnsMoodEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMoodEntries.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                _columnsMoodEntries.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                _columnsMoodEntries.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                // The false not-null flags here must stay in step with the nullable mood, energy
                // and stress columns in createAllTables.
                _columnsMoodEntries.put("mood", new TableInfo.Column("mood", "INTEGER", false, 0, null, 1));
                _columnsMoodEntries.put("energy", new TableInfo.Column("energy", "INTEGER", false, 0, null, 1));
                _columnsMoodEntries.put("stress", new TableInfo.Column("stress", "INTEGER", false, 0, null, 1));
                _columnsMoodEntries.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
                // No foreign keys or indices are expected on mood_entries.
                HashSet<TableInfo.ForeignKey> _foreignKeysMoodEntries = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMoodEntries = new HashSet<>(0);
                TableInfo _infoMoodEntries = new TableInfo("mood_entries", _columnsMoodEntries, _foreignKeysMoodEntries, _indicesMoodEntries);
                TableInfo _existingMoodEntries = TableInfo.read(db, "mood_entries");
                // Table checks run in a fixed order, so only the first differing table is reported
                // even if several differ.
                if (!_infoMoodEntries.equals(_existingMoodEntries)) {
                    return new RoomOpenHelper.ValidationResult(false, "mood_entries(com.example.men.data.MoodEntry).\n Expected:\n" + _infoMoodEntries + "\n Found:\n" + _existingMoodEntries);
                }
                HashMap<String, TableInfo.Column> _columnsExerciseFavorites = new HashMap<>(1);
                // The single column is expected as primary key position 1, matching PRIMARY
                // KEY(exerciseId) above.
                _columnsExerciseFavorites.put("exerciseId", new TableInfo.Column("exerciseId", "TEXT", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysExerciseFavorites = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesExerciseFavorites = new HashSet<>(0);
                TableInfo _infoExerciseFavorites = new TableInfo("exercise_favorites", _columnsExerciseFavorites, _foreignKeysExerciseFavorites, _indicesExerciseFavorites);
                TableInfo _existingExerciseFavorites = TableInfo.read(db, "exercise_favorites");
                if (!_infoExerciseFavorites.equals(_existingExerciseFavorites)) {
                    return new RoomOpenHelper.ValidationResult(false, "exercise_favorites(com.example.men.data.ExerciseFavorite).\n Expected:\n" + _infoExerciseFavorites + "\n Found:\n" + _existingExerciseFavorites);
                }
                // exercise_sessions is expected with all seven columns NOT NULL and id as its only
                // primary key column.
                HashMap<String, TableInfo.Column> _columnsExerciseSessions = new HashMap<>(7);
                _columnsExerciseSessions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsExerciseSessions.put("exerciseId", new TableInfo.Column("exerciseId", "TEXT", true, 0, null, 1));
                _columnsExerciseSessions.put("sessionType", new TableInfo.Column("sessionType", "TEXT", true, 0, null, 1));
                _columnsExerciseSessions.put("totalSeconds", new TableInfo.Column("totalSeconds", "INTEGER", true, 0, null, 1));
                _columnsExerciseSessions.put("startedAtEpochMs", new TableInfo.Column("startedAtEpochMs", "INTEGER", true, 0, null, 1));
                _columnsExerciseSessions.put("endedAtEpochMs", new TableInfo.Column("endedAtEpochMs", "INTEGER", true, 0, null, 1));
                _columnsExerciseSessions.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysExerciseSessions = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesExerciseSessions = new HashSet<>(0);
                TableInfo _infoExerciseSessions = new TableInfo("exercise_sessions", _columnsExerciseSessions, _foreignKeysExerciseSessions, _indicesExerciseSessions);
                TableInfo _existingExerciseSessions = TableInfo.read(db, "exercise_sessions");
                if (!_infoExerciseSessions.equals(_existingExerciseSessions)) {
                    return new RoomOpenHelper.ValidationResult(false, "exercise_sessions(com.example.men.data.ExerciseSessionEntity).\n Expected:\n" + _infoExerciseSessions + "\n Found:\n" + _existingExerciseSessions);
                }
                // Reached only when all three tables matched their expected shape.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "edd52e67a3f979e435f1d9c10f2b40c5", "7be1366827920d6455b78b699226e856")).build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views, so the
        // tracker watches only the three named tables.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mood_entries", "exercise_favorites", "exercise_sessions");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were enabled on the
        // builder.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together; if one throws, the transaction ends
            // unsuccessfully and none take effect.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `mood_entries`");
            _db.execSQL("DELETE FROM `exercise_favorites`");
            _db.execSQL("DELETE FROM `exercise_sessions`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a delete fails. The full checkpoint moves write-ahead log pages into
            // the main file, and VACUUM, which SQLite rejects inside a transaction, runs only when
            // no outer transaction is still open, for example when clearAllTables was called
            // inside another transaction it is skipped.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converter classes its implementation needs;
        // ExerciseDao_Impl reports an empty list.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(MoodDao.class, MoodDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ExerciseDao.class, ExerciseDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ExerciseSessionDao.class, ExerciseSessionDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, so the set is empty.
        return new HashSet<>();
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared; any version upgrade depends on migrations or fallback
        // behaviour configured when the database is built.
        return new ArrayList<>();
    }

    @Override // com.example.men.data.AppDatabase
    public MoodDao moodDao() {
        MoodDao moodDao;
        // Fast path without locking once the DAO exists; the second null check inside the lock
        // stops two threads that both saw null from each creating an instance.
        if (this._moodDao != null) {
            return this._moodDao;
        }
        synchronized (this) {
            if (this._moodDao == null) {
                this._moodDao = new MoodDao_Impl(this);
            }
            // Copying the field into a local while holding the lock returns exactly the instance
            // the lock observed.
            moodDao = this._moodDao;
        }
        return moodDao;
    }

    @Override // com.example.men.data.AppDatabase
    public ExerciseDao exerciseDao() {
        ExerciseDao exerciseDao;
        // Same lazy, double-checked creation as moodDao, for the favorites DAO.
        if (this._exerciseDao != null) {
            return this._exerciseDao;
        }
        synchronized (this) {
            if (this._exerciseDao == null) {
                this._exerciseDao = new ExerciseDao_Impl(this);
            }
            exerciseDao = this._exerciseDao;
        }
        return exerciseDao;
    }

    @Override // com.example.men.data.AppDatabase
    public ExerciseSessionDao exerciseSessionDao() {
        ExerciseSessionDao exerciseSessionDao;
        // Same lazy, double-checked creation as moodDao, for the sessions DAO.
        if (this._exerciseSessionDao != null) {
            return this._exerciseSessionDao;
        }
        synchronized (this) {
            if (this._exerciseSessionDao == null) {
                this._exerciseSessionDao = new ExerciseSessionDao_Impl(this);
            }
            exerciseSessionDao = this._exerciseSessionDao;
        }
        return exerciseSessionDao;
    }
}
