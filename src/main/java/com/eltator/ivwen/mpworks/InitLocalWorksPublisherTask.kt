/*
 * Rebuilds the service's in-memory publish list from the stored publish records. A record younger
 * than 24 hours whose status is neither 4 nor 2 is matched by works type with its stored work, and
 * that pair is added to the service. Any other record is deleted from the database. Afterwards, if
 * anything was queued, a notify event for the first record is posted, the service is reset and the
 * current index is set to 0. Otherwise the service is only reset.
 */
package com.eltator.ivwen.mpworks

import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageNotifyPublishWorks
import com.eltator.ivwen.room.MPWorksDatabase
import com.eltator.ivwen.service.ArticleService
import com.umeng.umzid.pro.MeipianVideoDao
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.apm.monitor.AppLogger
import org.greenrobot.eventbus.EventBus

internal class InitLocalWorksPublisherTask {
    suspend fun run() {
        // Every kept record is added again below, so clearing first keeps a repeated load from
        // listing records twice.
        MPWorksPublishService.getAllPublishTask().clear()
        val localTasks = MPWorksDatabase.getInstance().mpWorksAlbumDao.getAll()
        // A null result loads and deletes nothing and leads to the empty branch below. The age
        // limit 24 * 60 * 60 * 1000 is 86,400,000 ms, so a record created 25 hours ago is deleted.
        localTasks?.forEach {
            // 24 小时内且状态不为 4（已关闭）、2 的加入发布列表，其余从库中删除
            if (System.currentTimeMillis() - it.create_time < 24 * 60 * 60 * 1000
                    && it.publish_status != 4
                    && it.publish_status != 2) {
                // A record whose work lookup returns null, or whose works_type matches none of
                // these four branches, is neither listed nor deleted, so it stays in the database.
                when (it.works_type) {
                    WorksType.Article.value() -> {         // 美篇
                        // works_id is held as a Long and narrowed to Int for this lookup and for
                        // the album and video lookups.
                        val articleInDB = ArticleService.getArticleById(it.works_id.toInt())
                        articleInDB?.let { article ->
                            MPWorksPublishService.addPublisher(it, article)
                        }
                    }
                    WorksType.Album.value() -> {         // 电子书
                        val vodAlbum = MPAlbumDao().getAlbumById(it.works_id.toInt())
                        vodAlbum?.let { album ->
                            MPWorksPublishService.addPublisher(it, album)
                        }
                    }
                    WorksType.ShortContent.value() -> {          // 短内容
                        val shortContentDao = MPWorksDatabase.getInstance().mpWorksArticleDao
                        val shortContent = shortContentDao.a(it.works_id)
                        shortContent?.let { content ->
                            MPWorksPublishService.addPublisher(it, content)
                        }
                    }
                    WorksType.Video.value() -> {            // 短视频
                        val vodAlbum = MeipianVideoDao().findById(it.works_id.toInt())
                        vodAlbum?.let { video ->
                            MPWorksPublishService.addPublisher(it, video)
                        }
                    }
                }
            } else {
                MPWorksDatabase.getInstance().mpWorksAlbumDao.delete(it)
            }
        }

        // Only the first queued record is announced. currentPublishIndex is assigned after reset,
        // so the 0 set here is the value left in place.
        if (MPWorksPublishService.getAllPublishTask().size > 0) {
            val mpPublisher = MPWorksPublishService.getAllPublishTask()[0].publisher
            EventBus.getDefault().post(MessageNotifyPublishWorks(mpPublisher.works_id,mpPublisher.works_mask_id,mpPublisher.works_type))
            MPWorksPublishService.reset()
            MPWorksPublishService.currentPublishIndex = 0
            AppLogger.logVerbose2("meipian:publish:works", "发布任务" + MPWorksPublishService.getAllPublishTask().size)
        } else {
            MPWorksPublishService.reset()
            AppLogger.logVerbose2("meipian:publish:works", "无发布任务")
        }
    }

}
