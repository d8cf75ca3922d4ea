/*
 * Maps rows of the works_publisher table to MPWorksPublisher objects through Room, with insert,
 * delete, update and a full listing. Prepared-statement adapters built in the constructor bind
 * each object's getters to numbered SQL parameters. Every public method hands a Callable to
 * CoroutinesRoom.execute and resumes the caller's coroutine with the result. Each of the three
 * writes opens a database transaction, marks it successful only after the adapter call returns and
 * ends it in finally, so a thrown error leaves nothing written.
 */
package com.umeng.apm.monitor;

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
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public class WorksPublisherDao implements WorksPublisherDataSource {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<MPWorksPublisher> insertionAdapter;

    /**
     * Removes the row whose id matches the object's id; the other fields are not bound.
     */
    private final EntityDeletionOrUpdateAdapter<MPWorksPublisher> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<MPWorksPublisher> updateAdapter;

    public WorksPublisherDao(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<MPWorksPublisher>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores a NULL id when getId() is 0, so a new publisher need not
                // carry an id; REPLACE lets a row with a clashing key be overwritten instead of
                // failing the insert.
                return "INSERT OR REPLACE INTO `works_publisher` (`id`,`works_id`,`works_type`,`works_mask_id`,`data`,`publish_status`,`error_message`,`create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MPWorksPublisher value) {
                // Numeric columns bind straight as longs; the three text columns bind SQL NULL for
                // a null getter because bindString does not accept null.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getWorks_id());
                stmt.bindLong(3, value.getWorks_type());
                if (value.getWorks_mask_id() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWorks_mask_id());
                }
                if (value.getData() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getData());
                }
                stmt.bindLong(6, value.getPublish_status());
                if (value.getError_message() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getError_message());
                }
                stmt.bindLong(8, value.getCreate_time());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MPWorksPublisher>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `works_publisher` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MPWorksPublisher value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<MPWorksPublisher>(database) {
            @Override
            public String createQuery() {
                // SET rewrites all eight columns including id, while WHERE takes the ninth
                // parameter; OR ABORT stops the statement on a constraint clash and undoes its
                // changes.
                return "UPDATE OR ABORT `works_publisher` SET `id` = ?,`works_id` = ?,`works_type` = ?,`works_mask_id` = ?,`data` = ?,`publish_status` = ?,`error_message` = ?,`create_time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MPWorksPublisher value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getWorks_id());
                stmt.bindLong(3, value.getWorks_type());
                if (value.getWorks_mask_id() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWorks_mask_id());
                }
                if (value.getData() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getData());
                }
                stmt.bindLong(6, value.getPublish_status());
                if (value.getError_message() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getError_message());
                }
                stmt.bindLong(8, value.getCreate_time());
                // Binding the same id again for WHERE means update can change every field but not
                // which row is targeted; an object whose id has no row updates nothing.
                stmt.bindLong(9, value.getId());
            }
        };
    }

    /**
     * Suspends until the insert finishes; the continuation receives the new rowid.
     */
    @Override
    public Object insert(final MPWorksPublisher worksPublisher,
            Continuation<? super Long> arg1) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // Returns the rowid of the written row.
                    long _result = insertionAdapter.insertAndReturnId(worksPublisher);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Resumes with the number of rows removed: 1 when a row had this id, 0 when none did.
     */
    @Override
    public Object delete(final MPWorksPublisher worksPublisher,
            Continuation<? super Integer> arg1) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    // Starts at 0 and adds the count handle reports, so the result is the
                    // affected-row total for this one object.
                    int _total = 0;
                    _total += deletionAdapter.handle(worksPublisher);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, arg1);
    }

    /**
     * Resumes with the number of rows changed, found by the object's id.
     */
    @Override
    public Object update(final MPWorksPublisher worksPublisher,
            Continuation<? super Integer> arg1) {
        return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                database.beginTransaction();
                try {
                    int _total = 0;
                    // handle runs the UPDATE OR ABORT statement; a constraint clash throws here,
                    // skipping setTransactionSuccessful so endTransaction rolls back.
                    _total += updateAdapter.handle(worksPublisher);
                    database.setTransactionSuccessful();
                    return _total;
                } finally {
                    database.endTransaction();
                }
            }
        }, arg1);
    }

    @Override
    public Object getAll(Continuation<? super List<MPWorksPublisher>> arg1) {
        // Oldest rows first by create_time; no rows gives an empty list.
        final String _sql = "SELECT * FROM works_publisher ORDER BY create_time ASC";
        // Zero bind arguments since the SQL has no placeholders; released in the finally below so
        // the pooled statement can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false: the read is not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, new Callable<List<MPWorksPublisher>>() {
            @Override
            public List<MPWorksPublisher> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Each column index is resolved by name before reading rows; a missing column
                    // throws before any row is built.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfWorksId = CursorUtil.getColumnIndexOrThrow(_cursor, "works_id");
                    final int _cursorIndexOfWorksType = CursorUtil.getColumnIndexOrThrow(_cursor, "works_type");
                    final int _cursorIndexOfWorksMaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "works_mask_id");
                    final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    final int _cursorIndexOfPublishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_status");
                    final int _cursorIndexOfErrorMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "error_message");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    // Capacity taken from the cursor's row count.
                    final List<MPWorksPublisher> _result = new ArrayList<MPWorksPublisher>(_cursor.getCount());
                    // Builds one MPWorksPublisher per row via its setters, reading ids and
                    // create_time as long and type and status as int.
                    while(_cursor.moveToNext()) {
                        final MPWorksPublisher _item;
                        _item = new MPWorksPublisher();
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpWorks_id;
                        _tmpWorks_id = _cursor.getLong(_cursorIndexOfWorksId);
                        _item.setWorks_id(_tmpWorks_id);
                        final int _tmpWorks_type;
                        _tmpWorks_type = _cursor.getInt(_cursorIndexOfWorksType);
                        _item.setWorks_type(_tmpWorks_type);
                        final String _tmpWorks_mask_id;
                        // getString yields null for SQL NULL, mirroring the bindNull branches used
                        // on write.
                        _tmpWorks_mask_id = _cursor.getString(_cursorIndexOfWorksMaskId);
                        _item.setWorks_mask_id(_tmpWorks_mask_id);
                        final String _tmpData;
                        _tmpData = _cursor.getString(_cursorIndexOfData);
                        _item.setData(_tmpData);
                        final int _tmpPublish_status;
                        _tmpPublish_status = _cursor.getInt(_cursorIndexOfPublishStatus);
                        _item.setPublish_status(_tmpPublish_status);
                        final String _tmpError_message;
                        _tmpError_message = _cursor.getString(_cursorIndexOfErrorMessage);
                        _item.setError_message(_tmpError_message);
                        final long _tmpCreate_time;
                        _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
                        _item.setCreate_time(_tmpCreate_time);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Runs even when a column lookup or read throws, so the cursor is closed and
                    // the statement goes back to Room's pool.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, arg1);
    }
}
