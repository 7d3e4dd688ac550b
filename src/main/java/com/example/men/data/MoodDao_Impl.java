/*
 * Stores and reads mood entries in mood_entries through Room, with check-ins and journal notes
 * told apart by the type column. Insert, update and delete each run one adapter inside a
 * transaction; insert and update bind every column through bindEntry, delete binds only the id.
 * Reads take two paths: observeByType returns a Flow that runs its query again on every change to
 * the table, while queryOnce and getByIdForUser run once and release their statement straight
 * after. Every read filters by userId, and readEntries maps rows to entries by column name.
 */
package com.example.men.data;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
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

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class MoodDao_Impl implements MoodDao {
    private final RoomDatabase __db;
    /**
     * INSERT OR REPLACE: an entry whose id is already stored replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<MoodEntry> __insertionAdapterOfMoodEntry;
    /**
     * Matches rows by id alone, so the other fields of the entry need not equal what is stored.
     */
    private final EntityDeletionOrUpdateAdapter<MoodEntry> __deletionAdapterOfMoodEntry;
    private final EntityDeletionOrUpdateAdapter<MoodEntry> __updateAdapterOfMoodEntry;

    public MoodDao_Impl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMoodEntry = new EntityInsertionAdapter<MoodEntry>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            protected String createQuery() {
                // nullif(?, 0): an id of 0 lets AUTOINCREMENT pick the next rowid.
                return "INSERT OR REPLACE INTO `mood_entries` (`id`,`userId`,`timestamp`,`type`,`mood`,`energy`,`stress`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            protected void bind(SupportSQLiteStatement statement, MoodEntry value) {
                bindEntry(statement, value);
            }
        };
        this.__deletionAdapterOfMoodEntry = new EntityDeletionOrUpdateAdapter<MoodEntry>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected String createQuery() {
                return "DELETE FROM `mood_entries` WHERE `id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(SupportSQLiteStatement statement, MoodEntry value) {
                // Deletes by primary key only; when no row has that id nothing is deleted and no
                // error is raised.
                statement.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfMoodEntry = new EntityDeletionOrUpdateAdapter<MoodEntry>(__db) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected String createQuery() {
                // The id is set to itself; the WHERE on parameter 9 picks the row, and an entry
                // whose id is not stored changes nothing.
                return "UPDATE OR ABORT `mood_entries` SET `id` = ?,`userId` = ?,`timestamp` = ?,`type` = ?,`mood` = ?,`energy` = ?,`stress` = ?,`note` = ? WHERE `id` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            protected void bind(SupportSQLiteStatement statement, MoodEntry value) {
                bindEntry(statement, value);
                // bindEntry has already filled parameters 1 to 8, including the same id for the
                // SET; parameter 9 is the WHERE id.
                statement.bindLong(9, value.getId());
            }
        };
    }

    /**
     * Binds the eight columns in table order to parameters 1..8.
     */
    private static void bindEntry(SupportSQLiteStatement statement, MoodEntry value) {
        // An id of 0 turns into NULL through the insert's nullif and so gets a new row; the update
        // binds it as is.
        statement.bindLong(1, value.getId());
        if (value.getUserId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getUserId());
        }
        statement.bindLong(3, value.getTimestamp());
        if (value.getType() == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, value.getType());
        }
        // mood, energy and stress are nullable Integers; a null is stored as SQL NULL and read
        // back as null, never as 0.
        if (value.getMood() == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, value.getMood());
        }
        if (value.getEnergy() == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, value.getEnergy());
        }
        if (value.getStress() == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, value.getStress());
        }
        if (value.getNote() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, value.getNote());
        }
    }

    /**
     * Reads every row of the cursor into entries, by column name.
     */
    private static List<MoodEntry> readEntries(Cursor _cursor) {
        // Each index is looked up once per cursor; a missing column throws instead of reading the
        // wrong one.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
        final int _cursorIndexOfEnergy = CursorUtil.getColumnIndexOrThrow(_cursor, "energy");
        final int _cursorIndexOfStress = CursorUtil.getColumnIndexOrThrow(_cursor, "stress");
        final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
        List<MoodEntry> _result = new ArrayList<>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            // The argument order must follow the MoodEntry constructor, which is the same column
            // order bindEntry binds.
            _result.add(new MoodEntry(
                    _cursor.getLong(_cursorIndexOfId),
                    _cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getString(_cursorIndexOfUserId),
                    _cursor.getLong(_cursorIndexOfTimestamp),
                    _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType),
                    _cursor.isNull(_cursorIndexOfMood) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfMood)),
                    _cursor.isNull(_cursorIndexOfEnergy) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfEnergy)),
                    _cursor.isNull(_cursorIndexOfStress) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfStress)),
                    _cursor.isNull(_cursorIndexOfNote) ? null : _cursor.getString(_cursorIndexOfNote)));
        }
        return _result;
    }

    /**
     * Takes the whole query text with the user id as its single parameter; the two observe methods
     * differ only in the type literal inside that text.
     */
    private Flow<List<MoodEntry>> observeByType(final String sql, final String userId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null userId binds NULL, and userId = NULL is never true in SQL, so such a Flow emits
        // only empty lists.
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Watches mood_entries: each insert, update or delete through this DAO makes the Flow
        // query again and emit a fresh list.
        return CoroutinesRoom.createFlow(this.__db, false, new String[]{"mood_entries"}, new Callable<List<MoodEntry>>() {
            @Override // java.util.concurrent.Callable
            public List<MoodEntry> call() throws Exception {
                Cursor _cursor = DBUtil.query(MoodDao_Impl.this.__db, _statement, false, null);
                try {
                    return readEntries(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            // The Flow may run the query many times, so its statement stays acquired until this
            // callable is collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * For one-shot reads: the statement is released after its single run, so each caller passes a
     * freshly acquired one and does not touch it afterwards.
     */
    private Object queryOnce(final RoomSQLiteQuery _statement, Continuation<? super List<MoodEntry>> $completion) {
        // The false flag means no transaction; a single read needs none.
        return CoroutinesRoom.execute(this.__db, false, new Callable<List<MoodEntry>>() {
            @Override // java.util.concurrent.Callable
            public List<MoodEntry> call() throws Exception {
                Cursor _cursor = DBUtil.query(MoodDao_Impl.this.__db, _statement, false, null);
                try {
                    return readEntries(_cursor);
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.MoodDao
    public Flow<List<MoodEntry>> observeCheckins(final String userId) {
        // Newest first by timestamp; only rows of this user with type checkin.
        return observeByType("SELECT * FROM mood_entries WHERE type = 'checkin' AND userId = ? ORDER BY timestamp DESC", userId);
    }

    @Override // com.example.men.data.MoodDao
    public Flow<List<MoodEntry>> observeJournal(final String userId) {
        return observeByType("SELECT * FROM mood_entries WHERE type = 'journal' AND userId = ? ORDER BY timestamp DESC", userId);
    }

    @Override // com.example.men.data.MoodDao
    public Object insert(final MoodEntry entry, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The write is atomic: an exception skips setTransactionSuccessful, so
                // endTransaction rolls back and the exception reaches the caller.
                MoodDao_Impl.this.__db.beginTransaction();
                try {
                    // Plain insert rather than insertAndReturnId, since this method returns Unit
                    // and the new id is not passed back.
                    MoodDao_Impl.this.__insertionAdapterOfMoodEntry.insert(entry);
                    MoodDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MoodDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.MoodDao
    public Object update(final MoodEntry entry, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                MoodDao_Impl.this.__db.beginTransaction();
                try {
                    // handle runs the UPDATE for this one entry; how many rows changed is not
                    // passed on to the caller.
                    MoodDao_Impl.this.__updateAdapterOfMoodEntry.handle(entry);
                    MoodDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MoodDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.MoodDao
    public Object delete(final MoodEntry entry, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                MoodDao_Impl.this.__db.beginTransaction();
                try {
                    // As with update, a missing row is not reported; the caller gets Unit either
                    // way.
                    MoodDao_Impl.this.__deletionAdapterOfMoodEntry.handle(entry);
                    MoodDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    MoodDao_Impl.this.__db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.MoodDao
    public Object getByIdForUser(final long id, final String userId, Continuation<? super MoodEntry> $completion) {
        // Both the id and the owner must match, so another user's entry with that id comes back as
        // null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mood_entries WHERE id = ? AND userId = ? LIMIT 1", 2);
        _statement.bindLong(1, id);
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        return CoroutinesRoom.execute(this.__db, false, new Callable<MoodEntry>() {
            @Override // java.util.concurrent.Callable
            public MoodEntry call() throws Exception {
                Cursor _cursor = DBUtil.query(MoodDao_Impl.this.__db, _statement, false, null);
                try {
                    List<MoodEntry> _rows = readEntries(_cursor);
                    // LIMIT 1 gives at most one row; no match gives null rather than an exception.
                    return _rows.isEmpty() ? null : _rows.get(0);
                } finally {
                    _cursor.close();
                    // The statement is released right after its single run, as in queryOnce.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override // com.example.men.data.MoodDao
    public Object getCheckinsBetween(final long from, final long to, final String userId, Continuation<? super List<MoodEntry>> $completion) {
        // BETWEEN includes both ends: with from 1000 and to 2000, entries at 1000 and at 2000 both
        // come back, oldest first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mood_entries WHERE type = 'checkin' AND timestamp BETWEEN ? AND ? AND userId = ? ORDER BY timestamp ASC", 3);
        _statement.bindLong(1, from);
        _statement.bindLong(2, to);
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        return queryOnce(_statement, $completion);
    }

    @Override // com.example.men.data.MoodDao
    public Object getAllOnce(final String userId, Continuation<? super List<MoodEntry>> $completion) {
        // No type filter and no ORDER BY: check-ins and journal entries alike, in whatever order
        // SQLite returns them.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mood_entries WHERE userId = ?", 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        return queryOnce(_statement, $completion);
    }

    /**
     * This DAO uses no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
