/*
 * Implements favorites storage over the exercise_favorites table through Room. addFavorite and
 * removeFavorite are suspend calls that CoroutinesRoom.execute runs inside a transaction, while
 * observeFavoriteIds and observeIsFavorite return Flows that rerun their query whenever the
 * invalidation tracker reports a change to exercise_favorites. The constructor prepares one
 * insertion adapter and one reusable delete statement against the same database, so writes made
 * through this DAO also trigger re-emission of its own Flows.
 */
package com.example.men.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class ExerciseDao_Impl implements ExerciseDao {
    private final RoomDatabase __db;
    /**
     * The adapter uses INSERT OR IGNORE, so adding a favorite that already exists leaves the
     * stored row alone instead of failing.
     */
    private final EntityInsertionAdapter<ExerciseFavorite> __insertionAdapterOfExerciseFavorite;
    /**
     * One compiled DELETE shared between calls; each use must acquire it and then release it so
     * later calls can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfRemoveFavorite;

    public ExerciseDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfExerciseFavorite = new EntityInsertionAdapter<ExerciseFavorite>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `exercise_favorites` (`exerciseId`) VALUES (?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement statement, ExerciseFavorite value) {
                if (value.getExerciseId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getExerciseId());
                }
            }
        };
        this.__preparedStmtOfRemoveFavorite = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM exercise_favorites WHERE exerciseId = ?";
            }
        };
    }

    @Override // com.example.men.data.ExerciseDao
    public Object addFavorite(final ExerciseFavorite item, Continuation<? super Long> $completion) {
        // The true flag marks the work as transactional, so Room runs the callable on its
        // transaction executor and resumes the caller with the result.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                ExerciseDao_Impl.this.__db.beginTransaction();
                try {
                    // insertAndReturnId yields the new rowid, or -1 when the insert was ignored
                    // because that exerciseId was already a favorite.
                    Long _result = Long.valueOf(ExerciseDao_Impl.this.__insertionAdapterOfExerciseFavorite.insertAndReturnId(item));
                    ExerciseDao_Impl.this.__db.setTransactionSuccessful();
                    return _result;
                } finally {
                    ExerciseDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.ExerciseDao
    public Object removeFavorite(final String exerciseId, Continuation<? super Integer> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                // The id is bound before the transaction opens; the outer finally releases the
                // shared statement even when the delete throws.
                SupportSQLiteStatement _stmt = ExerciseDao_Impl.this.__preparedStmtOfRemoveFavorite.acquire();
                if (exerciseId == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, exerciseId);
                }
                try {
                    ExerciseDao_Impl.this.__db.beginTransaction();
                    try {
                        // Returns the count of deleted rows: 1 when the favorite existed and 0
                        // otherwise, since exerciseId is the primary key.
                        Integer _result = Integer.valueOf(_stmt.executeUpdateDelete());
                        ExerciseDao_Impl.this.__db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        ExerciseDao_Impl.this.__db.endTransaction();
                    }
                } finally {
                    ExerciseDao_Impl.this.__preparedStmtOfRemoveFavorite.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.ExerciseDao
    public Flow<List<String>> observeFavoriteIds() {
        // The query is acquired once per Flow and reused on every rerun; finalize returns it to
        // Room's pool only when the callable is garbage collected.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT exerciseId FROM exercise_favorites", 0);
        // false means the query runs outside a transaction; the table array names
        // exercise_favorites as the table whose changes re-emit the list.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"exercise_favorites"}, new Callable<List<String>>() {
            @Override // java.util.concurrent.Callable
            public List<String> call() throws Exception {
                Cursor _cursor = DBUtil.query(ExerciseDao_Impl.this.__db, _statement, false, null);
                try {
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Builds the list in cursor order; the column is NOT NULL, yet each read
                        // still checks for null.
                        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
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

    @Override // com.example.men.data.ExerciseDao
    public Flow<Boolean> observeIsFavorite(final String exerciseId) {
        // EXISTS always returns one row holding 0 or 1, so a stored favorite "a" gives 1 and emits
        // true, and any other id gives 0 and emits false.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM exercise_favorites WHERE exerciseId = ?)", 1);
        if (exerciseId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, exerciseId);
        }
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"exercise_favorites"}, new Callable<Boolean>() {
            @Override // java.util.concurrent.Callable
            public Boolean call() throws Exception {
                Cursor _cursor = DBUtil.query(ExerciseDao_Impl.this.__db, _statement, false, null);
                try {
                    // _result stays null only if the cursor had no row or the value read was null.
                    Boolean _result = null;
                    if (_cursor.moveToFirst()) {
                        Integer _tmp = _cursor.isNull(0) ? null : Integer.valueOf(_cursor.getInt(0));
                        if (_tmp != null) {
                            _result = Boolean.valueOf(_tmp.intValue() != 0);
                        }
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
     * ExerciseFavorite binds only a String column, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
