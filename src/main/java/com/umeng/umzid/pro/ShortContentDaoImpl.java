/*
 * Persists and loads ShortContentEntity rows through the RoomDatabase held in a. The constructor
 * builds three statement adapters, one each for insert-or-replace, delete and update, and they are
 * reused on every call. Each suspending write runs one adapter inside its own transaction, which
 * commits only when the call returns normally. Both reads map cursor columns to entity setters by
 * column name, with the same column-to-field mapping. update() is a second entry point to b().
 */
package com.umeng.umzid.pro;

import android.database.Cursor;

import com.umeng.apm.monitor.ShortContentDao;
import com.umeng.apm.monitor.ShortContentEntity;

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

/**
 * Room data access for table t_short_content, one ShortContentEntity per row. Writes and the lookup by id suspend
 * through CoroutinesRoom; the full-table read a() blocks the calling thread.
 */
public final class ShortContentDaoImpl implements ShortContentDao {
    /**
     * Every statement, transaction and query in this class goes through this database, and all
     * three adapters are bound to it.
     */
    private final RoomDatabase a;

    // insert or replace
    private final EntityInsertionAdapter<ShortContentEntity> b;

    // delete by dbid
    private final EntityDeletionOrUpdateAdapter<ShortContentEntity> c;

    // update by dbid
    private final EntityDeletionOrUpdateAdapter<ShortContentEntity> d;

    /**
     * The three adapters are created once here and shared by every later call, so each write
     * method only hands its entity to an adapter.
     */
    public ShortContentDaoImpl(final RoomDatabase __db) {
        this.a = __db;
        // Insert adapter, used only by a(entity, continuation).
        this.b = new EntityInsertionAdapter<ShortContentEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound dbid of 0 into NULL so the database picks the key.
                // With OR REPLACE, a row that clashes on a unique column is removed and the new
                // one inserted, rather than the insert failing. The 15 placeholders follow the
                // column list in order, and bind() fills them in that same order.
                return "INSERT OR REPLACE INTO `t_short_content` (`dbid`,`collection_id`,`collection_name`,`edit_mark`,`mask_id`,`content`,`media`,`create_time`,`longitude`,`latitude`,`province`,`city`,`address_title`,`address`,`target_poi`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShortContentEntity value) {
                // Numeric fields are bound as they are, with no null branch; each text field binds
                // SQL NULL when its getter returns null. For example, dbid 0, collection_id 3 and
                // content null bind 0, 3 and NULL at positions 1, 2 and 6.
                stmt.bindLong(1, value.getDbid());
                stmt.bindLong(2, value.getCollection_id());
                if (value.getCollection_name() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCollection_name());
                }
                stmt.bindLong(4, value.getEdit_mark());
                if (value.getMask_id() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMask_id());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContent());
                }
                if (value.getMedia() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getMedia());
                }
                stmt.bindLong(8, value.getCreate_time());
                if (value.getLongitude() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLongitude());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLatitude());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCity());
                }
                if (value.getAddress_title() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAddress_title());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getAddress());
                }
                if (value.getTarget_poi() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getTarget_poi());
                }
            }
        };
        // Delete adapter, used only by c().
        this.c = new EntityDeletionOrUpdateAdapter<ShortContentEntity>(__db) {
            @Override
            public String createQuery() {
                // Only dbid is matched; the other fields of the passed ShortContentEntity play no part in the
                // delete.
                return "DELETE FROM `t_short_content` WHERE `dbid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShortContentEntity value) {
                // Binds dbid to the single placeholder; a dbid with no row deletes nothing, and
                // handle() then reports 0.
                stmt.bindLong(1, value.getDbid());
            }
        };
        // Update adapter, used by b() and through it by update(); its statement has 16
        // placeholders, the 15 columns plus the dbid in WHERE.
        this.d = new EntityDeletionOrUpdateAdapter<ShortContentEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort this statement, undo its changes and
                // throw. dbid is both set (placeholder 1) and matched (placeholder 16) from the
                // same value, so an update keeps the row under its own key.
                return "UPDATE OR ABORT `t_short_content` SET `dbid` = ?,`collection_id` = ?,`collection_name` = ?,`edit_mark` = ?,`mask_id` = ?,`content` = ?,`media` = ?,`create_time` = ?,`longitude` = ?,`latitude` = ?,`province` = ?,`city` = ?,`address_title` = ?,`address` = ?,`target_poi` = ? WHERE `dbid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ShortContentEntity value) {
                // Placeholders 1 to 15 are bound exactly as in the insert adapter, so a change to
                // the column list must be made in both adapters and in both read mappings.
                stmt.bindLong(1, value.getDbid());
                stmt.bindLong(2, value.getCollection_id());
                if (value.getCollection_name() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCollection_name());
                }
                stmt.bindLong(4, value.getEdit_mark());
                if (value.getMask_id() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMask_id());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContent());
                }
                if (value.getMedia() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getMedia());
                }
                stmt.bindLong(8, value.getCreate_time());
                if (value.getLongitude() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLongitude());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLatitude());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getCity());
                }
                if (value.getAddress_title() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getAddress_title());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getAddress());
                }
                if (value.getTarget_poi() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getTarget_poi());
                }
                // The row is matched by the entity's dbid; if no row has that dbid, nothing
                // changes and handle() reports 0.
                stmt.bindLong(16, value.getDbid());
            }
        };
    }

    /**
     * Inserts or replaces a row and returns the row id. For a ShortContentEntity with dbid 0 this is the newly
     * assigned key.
     */
    @Override
    public Object a(final ShortContentEntity entity,
                    Continuation<? super Long> continuation) {
        // With true, CoroutinesRoom.execute runs the callable inside Room's transaction handling
        // and suspends the caller. As with any Kotlin suspend function called from Java, the
        // returned Object is either the result or the suspension marker.
        return CoroutinesRoom.execute(a, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // setTransactionSuccessful is reached only if insertAndReturnId does not throw.
                // endTransaction in finally then commits, or rolls back when an exception skipped
                // the success mark.
                a.beginTransaction();
                try {
                    long _result = b.insertAndReturnId(entity);
                    a.setTransactionSuccessful();
                    return _result;
                } finally {
                    a.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deletes the row whose dbid matches the entity's and returns how many rows were removed, 0
     * when none matches. It uses the same commit-or-rollback transaction pattern as the insert.
     */
    @Override
    public Object c(final ShortContentEntity entity,
                    Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(a, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                a.beginTransaction();
                try {
                    // handle() returns the count of affected rows; _total starts at 0, so an
                    // unmatched dbid yields 0 rather than an error.
                    _total += c.handle(entity);
                    a.setTransactionSuccessful();
                    return _total;
                } finally {
                    a.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Overwrites every column of the row whose dbid matches the entity's and returns the number of
     * rows changed, 0 when none matches. An abort from OR ABORT throws out of the callable, and
     * the finally block then ends the transaction without committing.
     */
    @Override
    public Object b(final ShortContentEntity entity,
                    Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(a, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                int _total = 0;
                a.beginTransaction();
                try {
                    _total += d.handle(entity);
                    a.setTransactionSuccessful();
                    return _total;
                } finally {
                    a.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Reads every row of the table into a new list on the calling thread; an empty table yields an
     * empty list, never null.
     */
    @Override
    public List<ShortContentEntity> a() {
        final String _sql = "SELECT * FROM t_short_content";
        // The statement comes from Room's shared pool with no arguments and must be released once
        // the cursor is done with it, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room's check that this blocking read is not called from inside a suspending transaction;
        // it throws if it is.
        a.assertNotSuspendingTransaction();
        // false tells DBUtil not to copy the cursor into memory first, and null means the query
        // cannot be cancelled.
        final Cursor _cursor = DBUtil.query(a, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the mapping does
            // not depend on the column order of SELECT *. A missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
            final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
            final int _cursorIndexOfCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_name");
            final int _cursorIndexOfEditMark = CursorUtil.getColumnIndexOrThrow(_cursor, "edit_mark");
            final int _cursorIndexOfMaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_id");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
            final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
            final int _cursorIndexOfAddressTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "address_title");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfTargetPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "target_poi");
            // The list is sized from the row count up front. moveToNext starts before the first
            // row, so the loop visits each row once and runs no times on an empty cursor.
            final List<ShortContentEntity> _result = new ArrayList<ShortContentEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ShortContentEntity _item;
                _item = new ShortContentEntity();
                final long _tmpDbid;
                // A NULL in an integer column reads back as 0 through getLong or getInt, while
                // getString returns null for the text columns.
                _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
                _item.setDbid(_tmpDbid);
                final int _tmpCollection_id;
                _tmpCollection_id = _cursor.getInt(_cursorIndexOfCollectionId);
                _item.setCollection_id(_tmpCollection_id);
                final String _tmpCollection_name;
                _tmpCollection_name = _cursor.getString(_cursorIndexOfCollectionName);
                _item.setCollection_name(_tmpCollection_name);
                final int _tmpEdit_mark;
                _tmpEdit_mark = _cursor.getInt(_cursorIndexOfEditMark);
                _item.setEdit_mark(_tmpEdit_mark);
                final String _tmpMask_id;
                _tmpMask_id = _cursor.getString(_cursorIndexOfMaskId);
                _item.setMask_id(_tmpMask_id);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                _item.setContent(_tmpContent);
                final String _tmpMedia;
                _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
                _item.setMedia(_tmpMedia);
                final long _tmpCreate_time;
                _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreate_time(_tmpCreate_time);
                final String _tmpLongitude;
                _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                _item.setLongitude(_tmpLongitude);
                final String _tmpLatitude;
                _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                _item.setLatitude(_tmpLatitude);
                final String _tmpProvince;
                _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                _item.setProvince(_tmpProvince);
                final String _tmpCity;
                _tmpCity = _cursor.getString(_cursorIndexOfCity);
                _item.setCity(_tmpCity);
                final String _tmpAddress_title;
                _tmpAddress_title = _cursor.getString(_cursorIndexOfAddressTitle);
                _item.setAddress_title(_tmpAddress_title);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                _item.setAddress(_tmpAddress);
                final String _tmpTarget_poi;
                _tmpTarget_poi = _cursor.getString(_cursorIndexOfTargetPoi);
                _item.setTarget_poi(_tmpTarget_poi);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, so the statement goes
            // back only once nothing reads from it. Both steps run even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one row by dbid away from the caller's thread and returns it, or null when no row
     * matches.
     */
    @Override
    public Object a(final long id, Continuation<? super ShortContentEntity> continuation) {
        final String _sql = "SELECT * FROM t_short_content Where dbid = ?";
        // The argument is bound here, before execute, and the statement is released inside the
        // callable's finally. The statement therefore stays owned by this call until the query has
        // run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Index 1 is the only placeholder in the SQL above.
        _statement.bindLong(_argIndex, id);
        // false means no transaction is opened, so the query runs as a plain read rather than on
        // the transaction path the writes use.
        return CoroutinesRoom.execute(a, false, new Callable<ShortContentEntity>() {
            @Override
            public ShortContentEntity call() throws Exception {
                // Same column-to-field mapping as the list read, applied to one row instead of a
                // loop.
                final Cursor _cursor = DBUtil.query(a, _statement, false, null);
                try {
                    final int _cursorIndexOfDbid = CursorUtil.getColumnIndexOrThrow(_cursor, "dbid");
                    final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
                    final int _cursorIndexOfCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_name");
                    final int _cursorIndexOfEditMark = CursorUtil.getColumnIndexOrThrow(_cursor, "edit_mark");
                    final int _cursorIndexOfMaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "mask_id");
                    final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfMedia = CursorUtil.getColumnIndexOrThrow(_cursor, "media");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfAddressTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "address_title");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfTargetPoi = CursorUtil.getColumnIndexOrThrow(_cursor, "target_poi");
                    final ShortContentEntity _result;
                    // Only the first matching row is mapped; any further rows with the same dbid
                    // are ignored.
                    if (_cursor.moveToFirst()) {
                        _result = new ShortContentEntity();
                        final long _tmpDbid;
                        _tmpDbid = _cursor.getLong(_cursorIndexOfDbid);
                        _result.setDbid(_tmpDbid);
                        final int _tmpCollection_id;
                        _tmpCollection_id = _cursor.getInt(_cursorIndexOfCollectionId);
                        _result.setCollection_id(_tmpCollection_id);
                        final String _tmpCollection_name;
                        _tmpCollection_name = _cursor.getString(_cursorIndexOfCollectionName);
                        _result.setCollection_name(_tmpCollection_name);
                        final int _tmpEdit_mark;
                        _tmpEdit_mark = _cursor.getInt(_cursorIndexOfEditMark);
                        _result.setEdit_mark(_tmpEdit_mark);
                        final String _tmpMask_id;
                        _tmpMask_id = _cursor.getString(_cursorIndexOfMaskId);
                        _result.setMask_id(_tmpMask_id);
                        final String _tmpContent;
                        _tmpContent = _cursor.getString(_cursorIndexOfContent);
                        _result.setContent(_tmpContent);
                        final String _tmpMedia;
                        _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
                        _result.setMedia(_tmpMedia);
                        final long _tmpCreate_time;
                        _tmpCreate_time = _cursor.getLong(_cursorIndexOfCreateTime);
                        _result.setCreate_time(_tmpCreate_time);
                        final String _tmpLongitude;
                        _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
                        _result.setLongitude(_tmpLongitude);
                        final String _tmpLatitude;
                        _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
                        _result.setLatitude(_tmpLatitude);
                        final String _tmpProvince;
                        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
                        _result.setProvince(_tmpProvince);
                        final String _tmpCity;
                        _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        _result.setCity(_tmpCity);
                        final String _tmpAddress_title;
                        _tmpAddress_title = _cursor.getString(_cursorIndexOfAddressTitle);
                        _result.setAddress_title(_tmpAddress_title);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _result.setAddress(_tmpAddress);
                        final String _tmpTarget_poi;
                        _tmpTarget_poi = _cursor.getString(_cursorIndexOfTargetPoi);
                        _result.setTarget_poi(_tmpTarget_poi);
                    } else {
                        // This null becomes the suspend result, so Kotlin callers get a null
                        // ShortContentEntity for an unknown id.
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /** The same update as b(), under the name that the works code uses. */
    @Override
    public Object update(final ShortContentEntity entity, Continuation<? super Integer> continuation) {
        return b(entity, continuation);
    }
}
