/*
 * Holds one Room database per user, with the file named from the user id, and swaps it when the
 * user changes. getInstance() lazily builds the database for the current userId under the
 * companion's lock. changeUserDatabase() closes and drops the open database and records the new
 * id, so the next getInstance() call builds the file for that user. The builder registers
 * migrations from schema version 1 to 2 and from 2 to 3, plus a callback that passes the path to
 * AppLog.c on create and on open.
 */
package com.eltator.ivwen.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.eltator.ivwen.mpdb.DbContextHolder
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.WorksPublisherRoomDao
import com.umeng.apm.monitor.ShortContentDao

abstract class MPWorksDatabase: RoomDatabase() {
    abstract val mpWorksAlbumDao: WorksPublisherRoomDao
    abstract val mpWorksArticleDao: ShortContentDao

    companion object WorksDatabaseCompanion {
        @Volatile
        private var instance: MPWorksDatabase? = null

        /**
         * This is read once, when the companion is first used. After that only changeUserDatabase
         * changes it, so a database built before any switch uses this initial id.
         */
        private var userId = DbContextHolder.getUserId()
        fun changeUserDatabase(userId: String) {
            synchronized(this) {
                // This takes the same lock that getInstance uses to build, so a build cannot store
                // a database for the old id once the switch has begun. The new id is set before
                // the lock is released, so the next build reads it.
                if (instance != null) {
                    this.instance!!.close()
                    instance = null
                }
                this.userId = userId
            }
        }

        fun getInstance(): MPWorksDatabase {
            // Work on a local copy so a concurrent changeUserDatabase cannot null it between check and return
            var database = instance
            if (database == null) {
                synchronized(this) {
                    database = instance
                    if (database == null) {
                        database = buildDatabase(DbContextHolder.getContext())
                        instance = database
                    }
                }
            }
            return database!!
        }

        private fun buildDatabase(context: Context): MPWorksDatabase {

            // For example, a userId of 42 gives the file 42_mp_works.db, so each user's content
            // lives in a separate file.
            AppLog.c("MPWorksDatabase:db:name", userId + "_mp_works.db")
            return Room
                .databaseBuilder(
                    context.applicationContext,
                    MPWorksDatabase::class.java,
                    userId + "_mp_works.db"
                )
                .addMigrations(migration1To2, migration2To3).apply {
                    addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(sqLiteDatabase: SupportSQLiteDatabase) {
                            super.onCreate(sqLiteDatabase)
                            AppLog.c("MPWorksDatabase:db:create", sqLiteDatabase.path)
                        }

                        override fun onOpen(sqLiteDatabase: SupportSQLiteDatabase) {
                            super.onOpen(sqLiteDatabase)
                            AppLog.c("MPWorksDatabase:db:open", sqLiteDatabase.path)
                        }
                    })
                }
                .build()
        }

        /**
         * Adds six location text columns to t_short_content. Each NOT NULL column needs a DEFAULT
         * so that ALTER TABLE can fill rows that already exist.
         */
        val migration1To2 = object : Migration(1, 2) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE t_short_content ADD COLUMN longitude TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE t_short_content ADD COLUMN latitude TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE t_short_content ADD COLUMN province TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE t_short_content ADD COLUMN city TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE t_short_content ADD COLUMN address_title TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE t_short_content ADD COLUMN address TEXT NOT NULL DEFAULT ''")
            }
        }
        
        // 第二次数据库升级
        val migration2To3 = object : Migration(2, 3) {

            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE t_short_content ADD COLUMN target_poi TEXT NOT NULL DEFAULT ''")
            }
        }
    }
}
