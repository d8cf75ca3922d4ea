/*
 * Lazily builds and hands out one process-wide Room database stored under a fixed file name, using
 * the context of the application object. Callers reach the visit DAO through getInstance(), which
 * creates the database on the first call and returns that same object afterwards. The builder
 * attaches a callback that passes the database path to AppLog.c when the file is first created and
 * each time it is opened.
 */
package com.eltator.ivwen.room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TopicVisitDataSource

abstract class MPTopicDatabase: RoomDatabase() {
    abstract fun mpTopicVisitContentDao(): TopicVisitDataSource

    companion object TopicDatabaseCompanion {
        @Volatile
        private var instance: MPTopicDatabase? = null

        fun getInstance(): MPTopicDatabase {
            // This is double-checked locking. The unlocked check skips the lock once the database
            // exists, and the second check inside synchronized stops two threads that both saw
            // null from each building a database. @Volatile makes the stored instance visible to
            // other threads.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = buildDatabase(MPApplication.getInstance())
                    }
                }
            }
            return instance!!
        }

        private fun buildDatabase(context: Context): MPTopicDatabase {

            AppLog.c("MPTopicDatabase:db:name", "mp_topic_visit.db")
            return Room
                .databaseBuilder(context.applicationContext, MPTopicDatabase::class.java, "mp_topic_visit.db").apply {

                    addCallback(object : RoomDatabase.Callback() {
                        override fun onCreate(sqLiteDatabase: SupportSQLiteDatabase) {
                            super.onCreate(sqLiteDatabase)
                            AppLog.c("MPTopicDatabase:db:create", sqLiteDatabase.path)
                        }

                        override fun onOpen(sqLiteDatabase: SupportSQLiteDatabase) {
                            super.onOpen(sqLiteDatabase)
                            AppLog.c("MPTopicDatabase:db:open", sqLiteDatabase.path)
                        }
                    })
                }
                .build()
        }
    }
}
