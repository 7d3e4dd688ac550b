/*
 * Stores and reads exercise sessions in the exercise_sessions table through Room. The one write,
 * insert, runs the insertion adapter inside a transaction and returns the new row id. Each read
 * acquires a query, binds any exercise id through bindId, and returns a Flow that runs the query
 * again whenever the table changes, mapping rows by column name (readEntities for whole sessions).
 * The reads give per-exercise stats, the latest session, one exercise's completed count and
 * history, and the end times of completed sessions.
 */
package com.example.men.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ExerciseSessionDao_Impl implements ExerciseSessionDao {
    /**
     * The only table these Flows watch; any write to it makes every active Flow query again and
     * emit.
     */
    private static final String[] TABLES = new String[]{"exercise_sessions"};

    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused by every insert; it prepares its statement from
     * createQuery.
     */
    private final EntityInsertionAdapter<ExerciseSessionEntity> __insertionAdapterOfExerciseSessionEntity;

    public ExerciseSessionDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExerciseSessionEntity = new EntityInsertionAdapter<ExerciseSessionEntity>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // nullif(?, 0): an id of 0 lets AUTOINCREMENT pick the next rowid.
                return "INSERT OR ABORT INTO `exercise_sessions` (`id`,`exerciseId`,`sessionType`,`totalSeconds`,`startedAtEpochMs`,`endedAtEpochMs`,`completed`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement statement, ExerciseSessionEntity value) {
                // An id of 0 becomes NULL through nullif, so the row gets a new id; any other id
                // is inserted as given, and with OR ABORT a clash with an existing id throws.
                statement.bindLong(1, value.getId());
                // Null strings are bound as SQL NULL rather than skipped, so the parameter
                // positions stay fixed.
                if (value.getExerciseId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getExerciseId());
                }
                if (value.getSessionType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSessionType());
                }
                statement.bindLong(4, value.getTotalSeconds());
                statement.bindLong(5, value.getStartedAtEpochMs());
                statement.bindLong(6, value.getEndedAtEpochMs());
                // The boolean is stored as 1 or 0; the queries test completed = 1, and
                // readEntities turns any nonzero value back into true.
                statement.bindLong(7, value.getCompleted() ? 1 : 0);
            }
        };
    }

    @Override // com.example.men.data.ExerciseSessionDao
    public Object insert(final ExerciseSessionEntity session, Continuation<? super Long> $completion) {
        // The true flag runs the callable in Room's transaction context; the begin and end below
        // make the insert atomic.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                ExerciseSessionDao_Impl.this.__db.beginTransaction();
                try {
                    // insertAndReturnId gives the rowid of the new row, for example 42 for an
                    // entity passed with id 0 when 41 is the largest id the table has used.
                    Long _result = Long.valueOf(ExerciseSessionDao_Impl.this.__insertionAdapterOfExerciseSessionEntity.insertAndReturnId(session));
                    // Without this mark endTransaction rolls back, so an exception from the insert
                    // leaves the table unchanged and reaches the caller.
                    ExerciseSessionDao_Impl.this.__db.setTransactionSuccessful();
                    return _result;
                } finally {
                    ExerciseSessionDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.ExerciseSessionDao
    public Flow<List<ExerciseStatsRow>> observeStats() {
        // One row per distinct exerciseId, with all NULL ids grouped into one row. Example:
        // sessions for one exercise ending at 100, 200 and 300 ms with completed 1, 0, 1 give
        // completedCount 2 and lastEndedAtEpochMs 300; a group with none completed gives 0, not
        // NULL, because the CASE adds 0 for each such row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
                + "        SELECT\n"
                + "          exerciseId AS exerciseId,\n"
                + "          SUM(CASE WHEN completed = 1 THEN 1 ELSE 0 END) AS completedCount,\n"
                + "          MAX(endedAtEpochMs) AS lastEndedAtEpochMs\n"
                + "        FROM exercise_sessions\n"
                + "        GROUP BY exerciseId\n"
                + "        ", 0);
        // The false flag means no transaction; the Flow emits the first list and then a fresh one
        // after each change to exercise_sessions.
        return CoroutinesRoom.createFlow(this.__db, false, TABLES, new Callable<List<ExerciseStatsRow>>() {
            @Override // java.util.concurrent.Callable
            public List<ExerciseStatsRow> call() throws Exception {
                Cursor _cursor = DBUtil.query(ExerciseSessionDao_Impl.this.__db, _statement, false, null);
                try {
                    final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
                    final int _cursorIndexOfCompletedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "completedCount");
                    final int _cursorIndexOfLastEnded = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEndedAtEpochMs");
                    // getCount only sizes the list; moveToNext starts before the first row, so an
                    // empty result gives an empty list.
                    List<ExerciseStatsRow> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new ExerciseStatsRow(
                                _cursor.isNull(_cursorIndexOfExerciseId) ? null : _cursor.getString(_cursorIndexOfExerciseId),
                                _cursor.getInt(_cursorIndexOfCompletedCount),
                                _cursor.isNull(_cursorIndexOfLastEnded) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfLastEnded))));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // The Flow may run this query many times, so its statement stays acquired until the
            // callable itself is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override // com.example.men.data.ExerciseSessionDao
    public Flow<ExerciseSessionEntity> observeLastSession() {
        // Newest end time first; LIMIT 1 leaves at most one row for readEntities to map.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM exercise_sessions ORDER BY endedAtEpochMs DESC LIMIT 1", 0);
        return CoroutinesRoom.createFlow(this.__db, false, TABLES, new Callable<ExerciseSessionEntity>() {
            @Override // java.util.concurrent.Callable
            public ExerciseSessionEntity call() throws Exception {
                Cursor _cursor = DBUtil.query(ExerciseSessionDao_Impl.this.__db, _statement, false, null);
                try {
                    List<ExerciseSessionEntity> _rows = readEntities(_cursor);
                    // An empty table gives null.
                    return _rows.isEmpty() ? null : _rows.get(0);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override // com.example.men.data.ExerciseSessionDao
    public Flow<Integer> observeCompletedCount(final String exerciseId) {
        // Counts only completed sessions of one exercise; a null exerciseId binds NULL, and
        // exerciseId = NULL is never true in SQL, so the count is then 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM exercise_sessions WHERE exerciseId = ? AND completed = 1", 1);
        bindId(_statement, exerciseId);
        return CoroutinesRoom.createFlow(this.__db, false, TABLES, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Cursor _cursor = DBUtil.query(ExerciseSessionDao_Impl.this.__db, _statement, false, null);
                try {
                    // COUNT(*) always returns one row.
                    return _cursor.moveToFirst() ? Integer.valueOf(_cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override // com.example.men.data.ExerciseSessionDao
    public Flow<List<ExerciseSessionEntity>> observeRecentForExercise(final String exerciseId) {
        // Every session of the exercise, completed or not, newest end first; a null id matches no
        // row, as in observeCompletedCount.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM exercise_sessions WHERE exerciseId = ? ORDER BY endedAtEpochMs DESC", 1);
        bindId(_statement, exerciseId);
        return CoroutinesRoom.createFlow(this.__db, false, TABLES, new Callable<List<ExerciseSessionEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<ExerciseSessionEntity> call() throws Exception {
                Cursor _cursor = DBUtil.query(ExerciseSessionDao_Impl.this.__db, _statement, false, null);
                try {
                    return readEntities(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override // com.example.men.data.ExerciseSessionDao
    public Flow<List<Long>> observeRecentCompletedEndedTimes() {
        // Only the endedAtEpochMs column comes back, so the loop below reads column 0 directly
        // instead of looking it up by name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT endedAtEpochMs FROM exercise_sessions WHERE completed = 1 ORDER BY endedAtEpochMs DESC", 0);
        return CoroutinesRoom.createFlow(this.__db, false, TABLES, new Callable<List<Long>>() {
            @Override // java.util.concurrent.Callable
            public List<Long> call() throws Exception {
                Cursor _cursor = DBUtil.query(ExerciseSessionDao_Impl.this.__db, _statement, false, null);
                try {
                    List<Long> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // A NULL end time becomes a null element rather than being dropped, so the
                        // list keeps one element per completed row.
                        _result.add(_cursor.isNull(0) ? null : Long.valueOf(_cursor.getLong(0)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Shared by the two per-exercise queries, which both put the exercise id at parameter 1.
     */
    private static void bindId(RoomSQLiteQuery statement, String exerciseId) {
        if (exerciseId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, exerciseId);
        }
    }

    /**
     * Reads every row of the cursor into entities, by column name.
     */
    private static List<ExerciseSessionEntity> readEntities(Cursor _cursor) {
        // Each index is looked up once per cursor, not once per row; a missing column throws
        // instead of reading the wrong one.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfExerciseId = CursorUtil.getColumnIndexOrThrow(_cursor, "exerciseId");
        final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
        final int _cursorIndexOfTotalSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSeconds");
        final int _cursorIndexOfStartedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startedAtEpochMs");
        final int _cursorIndexOfEndedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "endedAtEpochMs");
        final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
        List<ExerciseSessionEntity> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            // The argument order follows the entity's constructor: id, exerciseId, sessionType,
            // totalSeconds, startedAt, endedAt, completed.
            _result.add(new ExerciseSessionEntity(
                    _cursor.getLong(_cursorIndexOfId),
                    _cursor.isNull(_cursorIndexOfExerciseId) ? null : _cursor.getString(_cursorIndexOfExerciseId),
                    _cursor.isNull(_cursorIndexOfSessionType) ? null : _cursor.getString(_cursorIndexOfSessionType),
                    _cursor.getInt(_cursorIndexOfTotalSeconds),
                    _cursor.getLong(_cursorIndexOfStartedAt),
                    _cursor.getLong(_cursorIndexOfEndedAt),
                    _cursor.getInt(_cursorIndexOfCompleted) != 0));
        }
        return _result;
    }

    /**
     * This DAO uses no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
