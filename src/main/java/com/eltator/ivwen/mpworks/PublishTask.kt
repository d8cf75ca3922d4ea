/*
 * Creates and stores a new publish record for one work, then queues it in the publish service. The
 * work's runtime type decides which id, mask id and works type go into the record, and extData is
 * saved as its JSON text. After the row is inserted and its id kept, the record and work are added
 * to the service and a notify event is posted. When nothing is publishing, the current index is
 * set to 0.
 */
package com.eltator.ivwen.mpworks

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageNotifyPublishWorks
import com.eltator.ivwen.room.MPWorksDatabase
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.MPWorksPublisher
import com.umeng.apm.monitor.MPWorksShortContent
import org.greenrobot.eventbus.EventBus

internal class PublishTask(private val any: Any, private val extData: JSONObject) {

    suspend fun run() {
        val mpPublisher = MPWorksPublisher()
        // A value of any other type leaves works_id, works_mask_id and works_type as
        // MPWorksPublisher() sets them, yet the record is still stored and queued.
        when (any) {
            is MeipianArticle -> {      // 文章
                mpPublisher.works_id = any.id.toLong()
                mpPublisher.works_mask_id = any.server_id
                mpPublisher.works_type = WorksType.Article.value()
            }
            is VideoAlbum -> {      // 电子书
                mpPublisher.works_id = any.dbid.toLong()
                mpPublisher.works_mask_id = any.mask_id
                mpPublisher.works_type = WorksType.Album.value()
            }
            is MPWorksShortContent -> {     // 短内容
                mpPublisher.run {
                    works_id = any.dbid
                    works_mask_id = any.mask_id
                    works_type = WorksType.ShortContent.value()
                }
            }
            is MeipianVideo -> {    // 短视频
                mpPublisher.run {
                    works_id = any.id.toLong()
                    // A null or empty mask_id is stored as an empty string.
                    works_mask_id = if (!TextUtils.isEmpty(any.mask_id)) any.mask_id else ""
                    works_type = WorksType.Video.value()
                }
            }
        }
        mpPublisher.data = extData.toJSONString()
        // 新建任务的初始状态
        mpPublisher.publish_status = 0
        mpPublisher.error_message = ""
        // InitLocalWorksPublisherTask compares this time against its 24-hour limit when it reloads
        // records.
        mpPublisher.create_time = System.currentTimeMillis()

        val mpWorksAlbumDao = MPWorksDatabase.getInstance().mpWorksAlbumDao
        // The id returned by insert is set on the record before it is handed to the service, so
        // the queued object carries the stored row's id.
        mpPublisher.id = mpWorksAlbumDao.insert(mpPublisher)
        AppLogger.logVerbose2("meipian:publish:works:db", "入库结果:" + mpPublisher.id)
        MPWorksPublishService.addPublisher(mpPublisher, any)
        EventBus.getDefault().post(MessageNotifyPublishWorks(mpPublisher.works_id,mpPublisher.works_mask_id,mpPublisher.works_type))
        // While another task is publishing, the current index is left as it is.
        if (!MPWorksPublishService.isPublishing) {
            MPWorksPublishService.currentPublishIndex = 0
        }
    }

}
