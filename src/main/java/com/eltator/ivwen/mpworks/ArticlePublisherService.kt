package com.eltator.ivwen.mpworks

import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.MPWorksPublisher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** Stores a publish task's row (works_publisher) as its status changes, so a restart finds it. */
object ArticlePublisherService {
    fun setPublisher(publisher: MPWorksPublisher) {
        runBlocking(Dispatchers.IO) { MPWorksDatabase.getInstance().mpWorksAlbumDao.update(publisher) }
    }
}
