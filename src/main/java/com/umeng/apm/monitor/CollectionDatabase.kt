package com.umeng.apm.monitor

import com.eltator.ivwen.room.MPTopicDatabase

/** The database of the topics (collections) the user visited: MPTopicDatabase's topic_visit_content table. */
object CollectionDatabase {
    @JvmStatic
    fun getInstance(): CollectionDatabase = this

    fun collectionDao(): TopicVisitDataSource = MPTopicDatabase.getInstance().mpTopicVisitContentDao()
}
