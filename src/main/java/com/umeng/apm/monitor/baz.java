package com.umeng.apm.monitor;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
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

/** The Room access to the topic_visit_content table (bay) as the topic database builds it. */
public class baz implements bay {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<CollectionEntity> insertionAdapter;

    public baz(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CollectionEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `topic_visit_content` (`collection_id`,`collection_name`,`image_url`,`create_time`,`longitude`,`latitude`,`province`,`city`,`address`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CollectionEntity value) {
                stmt.bindLong(1, value.getCollection_id());
                stmt.bindString(2, value.getCollection_name());
                stmt.bindString(3, value.getImage_url());
                stmt.bindLong(4, value.getCreate_time());
                stmt.bindString(5, value.getLongitude());
                stmt.bindString(6, value.getLatitude());
                stmt.bindString(7, value.getProvince());
                stmt.bindString(8, value.getCity());
                stmt.bindString(9, value.getAddress());
            }
        };
    }

    @Override
    public Object insert(final CollectionEntity entity, Continuation<? super Long> arg1) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    long _result = insertionAdapter.insertAndReturnId(entity);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, arg1);
    }

    @Override
    public Object getCollections(Continuation<? super List<CollectionEntity>> arg1) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM topic_visit_content ORDER BY create_time DESC", 0);
        return CoroutinesRoom.execute(database, false, new Callable<List<CollectionEntity>>() {
            @Override
            public List<CollectionEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
                    final int _name = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_name");
                    final int _image = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
                    final int _time = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
                    final int _longitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
                    final int _latitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
                    final int _province = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
                    final int _city = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    final int _address = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final List<CollectionEntity> _result = new ArrayList<CollectionEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CollectionEntity _item = new CollectionEntity();
                        _item.setCollection_id(_cursor.getInt(_id));
                        _item.setCollection_name(_cursor.getString(_name));
                        _item.setImage_url(_cursor.getString(_image));
                        _item.setCreate_time(_cursor.getLong(_time));
                        _item.setLongitude(_cursor.getString(_longitude));
                        _item.setLatitude(_cursor.getString(_latitude));
                        _item.setProvince(_cursor.getString(_province));
                        _item.setCity(_cursor.getString(_city));
                        _item.setAddress(_cursor.getString(_address));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, arg1);
    }
}
