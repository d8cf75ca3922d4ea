/*
 * Reads and writes rows of the topic_visit_content table as CollectionEntity objects through Room.
 * The constructor builds three prepared-statement adapters (insert, delete by collection_id,
 * full-row update) that bind entity getters to numbered SQL parameters. insert and getCollections
 * hand their work to CoroutinesRoom.execute, which runs it away from the caller and resumes the
 * caller's coroutine with the result. The write runs inside an explicit database transaction, and
 * the query releases its pooled statement once the cursor is read.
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

public final class TopicVisitDao implements TopicVisitDataSource {
    private final RoomDatabase database;

    /**
     * Writes a whole entity with INSERT OR REPLACE, so a row that clashes on a unique key is
     * replaced instead of failing the insert.
     */
    private final EntityInsertionAdapter<CollectionEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<CollectionEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<CollectionEntity> updateAdapter;

    public TopicVisitDao(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CollectionEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a collection_id of 0 into NULL, so an entity with no id yet
                // is inserted with a NULL id instead of 0; the nine placeholders map one-to-one to
                // bind indexes 1 to 9.
                return "INSERT OR REPLACE INTO `topic_visit_content` (`collection_id`,`collection_name`,`image_url`,`create_time`,`longitude`,`latitude`,`province`,`city`,`address`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectionEntity value) {
                // Index 1 feeds nullif; each nullable String getter below binds SQL NULL when it
                // returns null, since bindString rejects a null value.
                stmt.bindLong(1, value.getCollection_id());
                if (value.getCollection_name() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCollection_name());
                }
                if (value.getImage_url() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImage_url());
                }
                // create_time goes in as a long with no null branch, unlike the text columns.
                stmt.bindLong(4, value.getCreate_time());
                if (value.getLongitude() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLongitude());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLatitude());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAddress());
                }
            }
        };
        // Deletes by collection_id alone; only index 1 is bound, so other entity fields do not
        // affect which row is removed.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<CollectionEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `topic_visit_content` WHERE `collection_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectionEntity value) {
                stmt.bindLong(1, value.getCollection_id());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<CollectionEntity>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint clash abort this statement and undo its
                // changes; SET writes all nine columns including collection_id, and WHERE uses the
                // tenth parameter.
                return "UPDATE OR ABORT `topic_visit_content` SET `collection_id` = ?,`collection_name` = ?,`image_url` = ?,`create_time` = ?,`longitude` = ?,`latitude` = ?,`province` = ?,`city` = ?,`address` = ? WHERE `collection_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectionEntity value) {
                stmt.bindLong(1, value.getCollection_id());
                if (value.getCollection_name() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getCollection_name());
                }
                if (value.getImage_url() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getImage_url());
                }
                stmt.bindLong(4, value.getCreate_time());
                if (value.getLongitude() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getLongitude());
                }
                if (value.getLatitude() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLatitude());
                }
                if (value.getProvince() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getProvince());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getCity());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getAddress());
                }
                // The id is bound a second time for the WHERE clause, so the row is found by the
                // entity's current id and its id column is rewritten with that same value.
                stmt.bindLong(10, value.getCollection_id());
            }
        };
    }

    /**
     * Kotlin suspend-function shape: the Continuation is resumed with the new row id, and the
     * Object return is either that id or the coroutine suspension marker.
     */
    @Override
    public Object insert(final CollectionEntity entity, Continuation<? super Long> arg1) {
        // The true flag tells CoroutinesRoom the block runs in a transaction, so Room runs it on
        // its transaction executor.
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // insertAndReturnId returns the rowid of the written row.
                    long _result = insertionAdapter.insertAndReturnId(entity);
                    // Marking success before returning is what lets endTransaction commit; if
                    // insertAndReturnId throws, this is skipped and endTransaction rolls the write
                    // back.
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    // In finally so the transaction is closed on both the success and the
                    // exception path.
                    database.endTransaction();
                }
            }
        }, arg1);
    }

    @Override
    public Object getCollections(Continuation<? super List<CollectionEntity>> arg1) {
        // Newest rows first, since create_time is sorted descending; an empty table yields an
        // empty list.
        final String _sql = "SELECT * FROM topic_visit_content ORDER BY create_time DESC";
        // Acquired with zero bind arguments because the query has no placeholders; the pooled
        // statement is released in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false: a plain read, not wrapped in a transaction.
        return CoroutinesRoom.execute(database, false, new Callable<List<CollectionEntity>>() {
            @Override
            public List<CollectionEntity> call() throws Exception {
                // The false argument skips cursor copying, and null gives no cancellation signal
                // for this read.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once before the loop;
                    // getColumnIndexOrThrow throws if one of these nine columns is absent, so such
                    // a schema fails here.
                    final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
                    final int _cursorIndexOfCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_name");
                    final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    // Sized to the row count so the list does not grow while filling.
                    final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
                    // Each row becomes a fresh CollectionEntity filled through its setters, one
                    // column at a time.
                    while(_cursor.moveToNext()) {
                        final CollectionEntity _item;
                        _item = new CollectionEntity();
                        final int _tmpCollection_id;
                        _tmpCollection_id = _cursor.getInt(_cursorIndexOfCollectionId);
                        _item.setCollection_id(_tmpCollection_id);
                        final String _tmpCollection_name;
                        // Text columns come back through getString, which gives null for SQL NULL,
                        // matching the bindNull branches on write.
                        _tmpCollection_name = _cursor.getString(_cursorIndexOfCollectionName);
                        _item.setCollection_name(_tmpCollection_name);
                        final String _tmpImage_url;
                        _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
                        _item.setImage_url(_tmpImage_url);
                        final long _tmpCreate_time;
                        // create_time is read as a long, the same type used to bind and sort it.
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
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        _item.setAddress(_tmpAddress);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing the cursor and releasing the statement both happen in finally, so a
                    // failed column lookup still returns the statement to Room's pool.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, arg1);
    }
}
