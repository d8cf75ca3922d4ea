/*
 * Room-style database implementation for the single table topic_visit_content, at schema version
 * 2. createOpenHelper wires up a RoomOpenHelper delegate that creates, drops, opens and validates
 * that table. The delegate passes lifecycle events on to the registered RoomDatabase callbacks.
 * The invalidation tracker watches the same table, and clearAllTables empties it.
 * mpTopicVisitContentDao lazily hands out one TopicVisitDao bound to this database.
 */
package com.eltator.ivwen.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.umeng.apm.monitor.TopicVisitDataSource;
import com.umeng.apm.monitor.TopicVisitDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MPTopicDatabase_Impl extends MPTopicDatabase {
    /**
     * Cached DAO. It is volatile so that the unlocked null check in mpTopicVisitContentDao sees an
     * instance that another thread has fully published.
     */
    private volatile TopicVisitDataSource topicDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares the delegate's version 2 and the two hash strings at the end of
        // this call with the stored master table. That comparison decides whether the database is
        // created, migrated or rejected.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // This column list must stay identical to the expected TableInfo built in
                // onValidateSchema, or the schema check there reports a mismatch.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `topic_visit_content` (`collection_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `collection_name` TEXT NOT NULL, `image_url` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `longitude` TEXT NOT NULL, `latitude` TEXT NOT NULL, `province` TEXT NOT NULL, `city` TEXT NOT NULL, `address` TEXT NOT NULL)");
                _db.execSQL(RoomMasterTable.CREATE_QUERY);
                // Records the schema identity hash in the master table, so later opens can tell
                // whether the schema on disk matches this code.
                _db.execSQL(RoomMasterTable.createInsertQuery("ae507e8434cf288af5bd6107580eab82"));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Callbacks are notified after the drop, so onDestructiveMigration sees the
                // database without the old table.
                _db.execSQL("DROP TABLE IF EXISTS `topic_visit_content`");
                if (MPTopicDatabase_Impl.this.mCallbacks != null) {
                    int size = MPTopicDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MPTopicDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (MPTopicDatabase_Impl.this.mCallbacks != null) {
                    int size = MPTopicDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MPTopicDatabase_Impl.this.mCallbacks.get(i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database must be stored and the invalidation tracker initialised before user
                // callbacks run. A callback that queries or observes the table then finds both
                // ready.
                MPTopicDatabase_Impl.this.mDatabase = _db;
                MPTopicDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (MPTopicDatabase_Impl.this.mCallbacks != null) {
                    int size = MPTopicDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) MPTopicDatabase_Impl.this.mCallbacks.get(i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before any migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of the table: nine columns, all NOT NULL, with
                // collection_id as the only primary-key column. Its key position is 1 and every
                // other column has 0. There are no foreign keys and no indices.
                HashMap<String, TableInfo.Column> _columnsMpTopicVisitContent = new HashMap<>(9);
                _columnsMpTopicVisitContent.put("collection_id", new TableInfo.Column("collection_id", "INTEGER", true, 1, null, 1));
                _columnsMpTopicVisitContent.put("collection_name", new TableInfo.Column("collection_name", "TEXT", true, 0, null, 1));
                _columnsMpTopicVisitContent.put("image_url", new TableInfo.Column("image_url", "TEXT", true, 0, null, 1));
                _columnsMpTopicVisitContent.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                _columnsMpTopicVisitContent.put("longitude", new TableInfo.Column("longitude", "TEXT", true, 0, null, 1));
                _columnsMpTopicVisitContent.put("latitude", new TableInfo.Column("latitude", "TEXT", true, 0, null, 1));
                _columnsMpTopicVisitContent.put("province", new TableInfo.Column("province", "TEXT", true, 0, null, 1));
                _columnsMpTopicVisitContent.put("city", new TableInfo.Column("city", "TEXT", true, 0, null, 1));
                _columnsMpTopicVisitContent.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysMpTopicVisitContent = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesMpTopicVisitContent = new HashSet<>(0);
                TableInfo _infoMpTopicVisitContent = new TableInfo("topic_visit_content", _columnsMpTopicVisitContent, _foreignKeysMpTopicVisitContent, _indicesMpTopicVisitContent);
                // Reads the actual table description from SQLite. Any difference in column name,
                // type, nullability or key position makes the equals check fail.
                TableInfo _existingMpTopicVisitContent = TableInfo.read(_db, "topic_visit_content");
                if (!_infoMpTopicVisitContent.equals(_existingMpTopicVisitContent)) {
                    // The failure message carries both the expected and the found descriptions, so
                    // a mismatch can be diagnosed.
                    return new RoomOpenHelper.ValidationResult(false, "topic_visit_content(com.eltator.ivwen.room.entity.MPTopicVisitContent).\n Expected:\n" + _infoMpTopicVisitContent + "\n Found:\n" + _existingMpTopicVisitContent);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "ae507e8434cf288af5bd6107580eab82", "28fb4f040f8c7903b90f07415c0dcef2")).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no shadow tables and no views, so the tracker
        // observes only topic_visit_content.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        return new InvalidationTracker(this, hashMap, hashMap2, "topic_visit_content");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The DELETE removes every row, but SQLite keeps the AUTOINCREMENT counter in
            // sqlite_sequence. New collection_id values therefore continue past the old maximum.
            _db.execSQL("DELETE FROM `topic_visit_content`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // These steps sit in finally, after endTransaction, so they run even if the delete
            // threw. The FULL checkpoint flushes the WAL into the main database file before
            // VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction. VACUUM is skipped when the caller already
            // held an outer transaction and endTransaction closed only the nested level.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public TopicVisitDataSource mpTopicVisitContentDao() {
        TopicVisitDataSource dao;
        // Fast path without locking once the DAO exists. The synchronized block checks again, so
        // two racing first calls still create only one TopicVisitDao.
        if (this.topicDao != null) {
            return this.topicDao;
        }
        synchronized (this) {
            if (this.topicDao == null) {
                this.topicDao = new TopicVisitDao(this);
            }
            dao = this.topicDao;
        }
        return dao;
    }
}
