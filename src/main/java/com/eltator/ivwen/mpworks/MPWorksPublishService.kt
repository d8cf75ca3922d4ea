/*
 * Keeps an in-memory queue of publish tasks for articles, albums, videos and short content, backed
 * by MPWorksPublisher rows in MPWorksDatabase, and publishes the tasks one at a time. publish()
 * and initLocalWorksPublisher() write or read those rows. addPublisher() wraps each row with its
 * works, a routed MPWorksPublishInterface and card data into an MPWorksPublishStatus, and appends
 * it to the list. checkMapAndPublish() scans forward for a task in status 0 or 1 and hands it to
 * doPublishWorks(), either at once or through DelayedPublishRunnable on the main looper; the
 * isPublishing flag lets only one task start at a time. PublishCallback records each outcome in
 * the row and in the list, then restarts the scan, so every finished task triggers the next.
 */
package com.eltator.ivwen.mpworks

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpdb.DbContextHolder
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.room.MPWorksDatabase
import com.eltator.ivwen.service.ArticleService
import com.umeng.apm.monitor.MPAlbumDao
import com.umeng.umzid.pro.MeipianVideoDao
import com.eltator.mpui.ToastHelper
import com.umeng.apm.monitor.AgentHolder
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.MPWorksPublisher
import com.umeng.apm.monitor.MPWorksShortContent
import com.umeng.apm.monitor.getIntValue
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * A process-wide singleton. The task list, the handler and the isPublishing and
 * currentPublishIndex flags below are shared by every caller and by every PublishCallback. Status
 * codes used throughout: 0 waiting, 1 publishing, 2 succeeded, 3 failed (see
 * handlePublishStatusTitle). Queries treat 4 as a status to skip.
 */
object MPWorksPublishService {
    /**
     * Listener that doPublishWorks creates once per task and keeps on the MPWorksPublishStatus. It
     * captures the task's status object, its row and its works, so later callbacks act on that
     * task even after the list has shifted. The captured position is not read by the callbacks;
     * they look the task up again with indexOf or restart from index 0.
     */
    class PublishCallback(val extData: JSONObject, val publishStatus: MPWorksPublishStatus, val mpPublisher: MPWorksPublisher, val position: Int, val works: Any): MPWorksPublishListener
    {
        // Finishing a task removes it from the list, so the scan that follows must restart from
        // index 0 rather than from the old position.
        override fun publishSuccess() {
            // Reports the contribution to analytics before any list changes. That call reads
            // talk_id and related keys from the task's parsed data.
            if (extData != null && works != null) {
                MPWorksPublishService.talkContributeSuccessGrowth(extData, works)
            }
            //如果暂停了则不做任何操作，等待暂停恢复再结束
            if(!publishStatus.isPending()) {
                // Removal happens before the row is marked 2. By the time the row is saved, this
                // task is no longer in the queue.
                AppLogger.logVerbose2("meipian:publish:works:remove", "发布作品成功，移除当前任务")
                // When this is the last task, clearAllTask() also calls cancelPublish on its
                // interface, clears the list and resets both flags. Otherwise only this entry is
                // removed, and the other tasks keep their interfaces.
                if (mpWorksPublishStatusList.size > 1) {
                    mpWorksPublishStatusList.remove(publishStatus)
                } else {
                    clearAllTask()
                }
                // The row is persisted with status 2 through ArticlePublisherService, not through
                // the DAO used elsewhere in this object.
                mpPublisher?.let {
                    it.publish_status = 2
                    ArticlePublisherService.setPublisher(it)
                }
                // Must be cleared before checkMapAndPublish. Otherwise doPublishWorks would see a
                // task still running and return without starting the next one.
                isPublishing = false
                //发布文章成功返回首页并刷新文章数据
                EventBus.getDefault().post(CodedEvent<Int>(EventConstants.ARTICLE_PUBLISH_FINISHED))
                //检查并发布下一篇文章
                if (mpWorksPublishStatusList.size > 0) {
                    // Restarts at 0 because the removal above shifted every later index down by
                    // one.
                    checkMapAndPublish(0)
                } else {
                    //当前已经没有待发布或草稿文章，自动收起发布状态卡片
                    EventBus.getDefault().post(CodedEvent<Int>(EventConstants.ARTICLE_AUTO_COLLAPSE_PUBLISH_CARD))
                }
            }
        }

        // Unlike success, a failed task stays in the list with status 3. The scan then moves past
        // it to the next index, so failed tasks pile up until they are dismissed or cleared.
        override fun publishError(errorCode: Int, errorMessage: String?) {
            AppLogger.logVerbose2("meipian:publish:works:failed","发布作品失败:${errorMessage}")
            // A null message shows an empty toast rather than being skipped.
            ToastHelper.show(errorMessage ?: "")
            // The reason saved on the row depends on the code. 19002 gives the
            // content-not-compliant text, 1110 gives the tag-not-compliant text, and any other
            // code leaves it empty. For example, errorCode 500 saves an empty error_message.
            var reason = ""
            if (errorCode == 19002) {
                reason = "内容不合规"
            } else if (errorCode != 1110) {
            } else {
                reason = "标签不合规"
            }
            // Persists the failure, with its reason, so the card can show it and the task can be
            // rebuilt with status 3 after a restart.
            mpPublisher?.let {
                it.error_message = reason
                it.publish_status = 3
                ArticlePublisherService.setPublisher(it)
            }
            //手动设置发布失败状态
            publishStatus.setPublishStatus(3)
            //发布文章失败返回首页并刷新文章数据
            EventBus.getDefault().post(CodedEvent<Int>(EventConstants.ARTICLE_PUBLISH_FAILED))
            //当前已经没有待发布或草稿文章，自动收起发布状态卡片
            if (mpWorksPublishStatusList.size <= 1) {
                EventBus.getDefault().post(CodedEvent<Int>(EventConstants.ARTICLE_AUTO_COLLAPSE_PUBLISH_CARD))
            }
            // Cleared before the next scan for the same reason as on success: otherwise
            // doPublishWorks would refuse to start.
            isPublishing = false
            //发布下一篇
            checkMapAndPublish(mpWorksPublishStatusList.indexOf(publishStatus) + 1)
        }

        // Persists status 1 so that a restart restores the task as in progress. checkMapAndPublish
        // treats both 0 and 1 as ready to publish.
        override fun preparePublish() {
            AppLogger.logVerbose2("meipian:publish:works", "preparePublish，更新发布状态为1")
            mpPublisher?.let {
                it.publish_status = 1
                ArticlePublisherService.setPublisher(it)
            }
        }

        // Returns the row to status 0 (waiting), so the task stays eligible for a later scan.
        override fun cancelPublish() {
            mpPublisher?.let {
                it.publish_status = 0
                ArticlePublisherService.setPublisher(it)
            }
        }
    }

    /**
     * Each task's interface gets cancelPublish before the list is dropped. Rows in the database
     * are left as they are.
     */
    fun clearAllTask() {
        for (publishStatus in mpWorksPublishStatusList) {
            publishStatus.publishInterface?.cancelPublish()
        }

        mpWorksPublishStatusList.clear()
        // Also needed after a plain clear: a leftover isPublishing=true would block every later
        // doPublishWorks.
        reset()
    }

    /**
     * Resets the single-task flag and the recorded index without touching the list.
     */
    internal fun reset() {
        isPublishing = false
        currentPublishIndex = 0
    }

    //已经存在于发布任务
    fun hasWorksInPublishTaskById(dbid: Int, worksType: Int): Boolean {
        // A task counts as pending only when its row status is not 2, 3 or 4, so finished and
        // failed tasks do not block a re-publish of the same works.
        val publishStatusList = mpWorksPublishStatusList
        if (publishStatusList.size <= 0) {
            return false
        }
        for (status in publishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status != 4 && mpPublisher.publish_status != 2 && mpPublisher.publish_status != 3) {
                // A dbid of 0 never matches, even against a row whose works_id is 0.
                if (dbid != 0) {
                    // works_id is stored as Long, so the Int id is widened before comparing. Both
                    // id and type must match, because ids of different works types can overlap.
                    if (mpPublisher?.works_id == dbid.toLong() && mpPublisher?.works_type == worksType) {
                        return true
                    }
                }
            }
        }
        return false
    }

    //已经存在于发布任务
    fun hasWorksInPublishTaskByMaskId(worksMaskId: String, worksType: Int): Boolean {
        // Same filter as hasWorksInPublishTaskById, but keyed on the server mask id. It finds
        // tasks whose local id is unknown.
        val publishStatusList = mpWorksPublishStatusList
        if (publishStatusList.size <= 0) {
            return false
        }
        for (status in publishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status != 4 && mpPublisher.publish_status != 2 && mpPublisher.publish_status != 3) {
                // An empty mask id never matches. This also keeps rows with an empty works_mask_id
                // from matching.
                if (!TextUtils.isEmpty(worksMaskId)) {
                    if (mpPublisher?.works_mask_id == worksMaskId && mpPublisher?.works_type == worksType) {
                        return true
                    }
                }
            }
        }
        return false
    }

    //设置失败任务为待发布
    fun clearPublishFailedTask(dbid: Int, worksType: Int) {
        // Unlike the lookups above, this touches only failed tasks (status 3) and needs no
        // empty-list check, because an empty list simply skips the loop.
        val publishStatusList = mpWorksPublishStatusList
        for (status in publishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status == 3) {
                if (dbid != 0) {
                    if (mpPublisher?.works_id == dbid.toLong() && mpPublisher?.works_type == worksType) {
                        // indexOf gives the first entry equal to this status object.
                        // dismissPublishCard then sets the row back to 0 and resumes that entry,
                        // so it becomes eligible for the next scan.
                        dismissPublishCard(mpPublisher, publishStatusList.indexOf(status))
                    }
                }
            }
        }
    }

    /**
     * Returns the status object itself rather than a Boolean, so callers can read or change the
     * running task. The filters are the same as hasWorksInPublishTaskById.
     */
    fun getPublishTask(dbid: Int, worksType: Int): MPWorksPublishStatus? {
        val publishStatusList = mpWorksPublishStatusList
        if (publishStatusList.size <= 0) {
            return null
        }
        for (status in publishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status != 4 && mpPublisher.publish_status != 2 && mpPublisher.publish_status != 3) {
                if (dbid != 0) {
                    if (mpPublisher?.works_id == dbid.toLong() && mpPublisher?.works_type == worksType) {
                        return status
                    }
                }
            }
        }
        return null
    }

    /**
     * Mask-id counterpart of getPublishTask. It gives the first pending task whose works_mask_id
     * and works_type both match.
     */
    fun getWorksInPublishTask(worksMaskId: String, worksType: Int): MPWorksPublishStatus? {
        val publishStatusList = mpWorksPublishStatusList
        if (publishStatusList.size <= 0) {
            return null
        }

        for (status in publishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status != 4 && mpPublisher.publish_status != 2 && mpPublisher.publish_status != 3) {
                if (!TextUtils.isEmpty(worksMaskId)) {
                    if (mpPublisher?.works_mask_id == worksMaskId && mpPublisher.works_type == worksType) {
                        return status
                    }
                }
            }
        }
        return null
    }

    /**
     * Collects the works objects, not the status objects, of pending tasks (status not 2, 3 or 4)
     * for the user's works list.
     */
    fun getAllPublishWorks(): List<Any> {
        val listArticles = mutableListOf<Any>()
        for (status in mpWorksPublishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status != 4 && mpPublisher.publish_status != 2 && mpPublisher.publish_status != 3) {
                // Only articles, albums and videos with deleted_at == 0 are returned. Short
                // content and any other type fall into the else branch and are left out.
                val works = status.worksData
                when (works) {
                    is MeipianArticle -> {
                        if (works.deleted_at == 0L) {
                            listArticles.add(works)
                            AppLogger.logVerbose2("meipian:publish:works:task:mine", handlePublishStatusTitle(mpPublisher.publish_status) + ":" + JSONObject.toJSONString(mpPublisher))
                        }
                    }
                    is VideoAlbum -> {
                        if (works.deleted_at == 0L) {
                            listArticles.add(works)
                            AppLogger.logVerbose2("meipian:publish:works:task:mine", handlePublishStatusTitle(mpPublisher.publish_status) + ":" + JSONObject.toJSONString(mpPublisher))
                        }
                    }
                    is MeipianVideo -> {
                        if (works.deleted_at == 0L) {
                            listArticles.add(works)
                            AppLogger.logVerbose2("meipian:publish:works:task:mine", handlePublishStatusTitle(mpPublisher.publish_status) + ":" + JSONObject.toJSONString(mpPublisher))
                        }
                    }
                    else -> {}
                }
            }
        }
        // Tasks are appended as they are added, so reversing puts the most recently added works
        // first.
        listArticles.reverse()
        return listArticles
    }

    /**
     * Returns every task except status 4, in list order. Short content is included only when it
     * failed (status 3), while the other works types are included in any status.
     */
    fun getAllPublishTask(): MutableList<MPWorksPublishStatus> {
        val listArticles = mutableListOf<MPWorksPublishStatus>()
        if (mpWorksPublishStatusList.size > 0) {
            for (publishStatus in mpWorksPublishStatusList) {
                val mpPublisher = publishStatus.publisher
                if (mpPublisher?.publish_status != 4) {
                    if (mpPublisher?.works_type == WorksType.ShortContent.value()) {
                        if (mpPublisher?.publish_status == 3) {
                            listArticles.add(publishStatus)
                        }
                    } else {
                        listArticles.add(publishStatus)
                    }
                    // Logs each task that passes the status-4 check, including short content that
                    // was not added.
                    AppLogger.logVerbose2("meipian:publish:works:task", handlePublishStatusTitle(mpPublisher.publish_status) + ":" + JSONObject.toJSONString(mpPublisher))
                }
            }
        }
        return listArticles
    }

    /**
     * Walks the list from the end, so the newest short-content tasks come first. Failed (3) and
     * status-4 tasks are skipped, leaving waiting, publishing and succeeded tasks.
     */
    fun getAllShortContentPublishTask(collectionId: Int = 0): List<MPWorksPublishStatus> {
        val listArticles = mutableListOf<MPWorksPublishStatus>()
        if (mpWorksPublishStatusList.size > 0) {
            for (i in mpWorksPublishStatusList.size - 1 downTo  0) {
                val publishStatus = mpWorksPublishStatusList[i]
                val mpPublisher = publishStatus.publisher
                if (mpPublisher?.publish_status != 3 && mpPublisher?.publish_status != 4) {
                    if (mpPublisher?.works_type == WorksType.ShortContent.value()) {
                        // A collectionId of 0 means no filter. Any other value keeps only tasks
                        // whose data JSON has that collection_id. For example, collectionId 7
                        // keeps a row with data {"collection_id":7} and drops one with 8 or with
                        // no key.
                        if (collectionId != 0) {
                            var extData = JSONObject.parseObject(mpPublisher.data)
                            if (extData != null && collectionId != 0) {
                                if (collectionId == extData.getIntValue("collection_id", true)) {
                                    listArticles.add(publishStatus)
                                }
                            }
                        }else {
                            listArticles.add(publishStatus)
                        }

                        // Logs every short-content task that passes the status filter, even when
                        // the collection filter left it out.
                        AppLogger.logVerbose2("meipian:publish:works:task", handlePublishStatusTitle(mpPublisher.publish_status) + ":" + JSONObject.toJSONString(mpPublisher))
                    }
                }
            }
        }
        return listArticles
    }

    /**
     * Newest-first list of short-content tasks that succeeded (status 2), optionally narrowed to
     * one collection in the same way as getAllShortContentPublishTask.
     */
    fun getAllShortContentPublishSuccessTask(collectionId: Int = 0): List<MPWorksPublishStatus> {
        val listArticles = mutableListOf<MPWorksPublishStatus>()
        if (mpWorksPublishStatusList.size > 0) {
            for (i in mpWorksPublishStatusList.size - 1 downTo  0) {
                val publishStatus = mpWorksPublishStatusList[i]
                val mpPublisher = publishStatus.publisher
                val works = publishStatus.worksData
                if (mpPublisher?.publish_status == 2) {
                    // Also requires the stored works object to be an MPWorksShortContent with a
                    // non-empty mask_id. A succeeded task without a server id is not returned.
                    if (mpPublisher?.works_type == WorksType.ShortContent.value() && works is MPWorksShortContent) {
                        if (!TextUtils.isEmpty(works.mask_id)) {
                            if (collectionId != 0) {
                                var extData = JSONObject.parseObject(mpPublisher.data)
                                if (extData != null && collectionId != 0) {
                                    if (collectionId == extData.getIntValue("collection_id", true)) {
                                        listArticles.add(publishStatus)
                                    }
                                }
                            }else {
                                listArticles.add(publishStatus)
                            }

                            AppLogger.logVerbose2("meipian:publish:works:success:task", handlePublishStatusTitle(mpPublisher.publish_status) + ":" + JSONObject.toJSONString(mpPublisher))
                        }
                    }
                }
            }
        }
        return listArticles
    }

    /**
     * A collectionId of 0 returns an empty list here, because the check at the next step requires
     * a non-zero id. This differs from the short-content queries, where 0 means all.
     */
    fun getAllPublishCollectionTask(collectionId: Int): List<MPWorksPublishStatus> {
        val listArticles = mutableListOf<MPWorksPublishStatus>()
        if (mpWorksPublishStatusList.size > 0) {
            for (publishStatus in mpWorksPublishStatusList) {
                val mpPublisher = publishStatus.publisher
                if (mpPublisher?.publish_status != 4) {
                    var extData = JSONObject.parseObject(mpPublisher.data)
                    if (extData != null && collectionId != 0) {
                        if (collectionId == extData.getIntValue("collection_id", true)) {
                            // Inside the collection, the rule matches getAllPublishTask: short
                            // content is kept only when it failed, and other works types are kept
                            // in any status.
                            if (mpPublisher?.works_type == WorksType.ShortContent.value()) {
                                if (mpPublisher?.publish_status == 3) {
                                    listArticles.add(publishStatus)
                                }
                            } else {
                                listArticles.add(publishStatus)
                            }
                            AppLogger.logVerbose2("meipian:publish:works:task", handlePublishStatusTitle(mpPublisher.publish_status) + ":" + JSONObject.toJSONString(mpPublisher))
                        }
                    }

                }
            }
        }
        return listArticles
    }

    /**
     * True if any album task is still waiting (0) or publishing (1). Failed and succeeded album
     * tasks do not count.
     */
    fun hasAlbumWorksInPublishTask(): Boolean {
        val publishStatusList = mpWorksPublishStatusList
        if (publishStatusList.size <= 0) {
            return false
        }
        for (status in publishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status == 0 || mpPublisher.publish_status == 1) {
                if (mpPublisher?.works_type == WorksType.Album.value()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Video counterpart of hasAlbumWorksInPublishTask, with the same status 0 or 1 rule.
     */
    fun hasVideoWorksInPublishTask(): Boolean {
        val publishStatusList = mpWorksPublishStatusList
        if (publishStatusList.size <= 0) {
            return false
        }
        for (status in publishStatusList) {
            val mpPublisher = status.publisher
            if (mpPublisher.publish_status == 0 || mpPublisher.publish_status == 1) {
                if (mpPublisher?.works_type == WorksType.Video.value()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rebuilds the in-memory list from every stored MPWorksPublisher row. The calling thread is
     * blocked by runBlocking while the reads run on IO. It does not start publishing; a later
     * publish() or callback scan does that.
     */
    fun initLocalWorksPublisher() {
        runBlocking {
            withContext(IO) {
                // getAll returns rows in every status, so failed and succeeded tasks are restored
                // too, and the query methods filter them later.
                val mpPublishers = MPWorksDatabase.getInstance().mpWorksAlbumDao.getAll()
                mpPublishers.forEach {
                    AppLogger.logVerbose2("meipian:publish:works:init", "works_type:${it.works_type}")
                    // A null or empty data column becomes a new JSON object, so the field checks
                    // below run against an empty object instead of failing to parse.
                    val extField = if (!TextUtils.isEmpty(it.data ?: "")) JSONObject.parseObject(it.data ?: "") else JSONObject()
                    var works: Any? = null
                    // The works are loaded by local id from the store for their type. Rows whose
                    // works_type matches none of the three branches load no works, and are neither
                    // rewritten nor re-added.
                    when (it.works_type) {
                        WorksType.Album.value() -> {
                            works = MPAlbumDao().getAlbumById(it.works_id.toInt())
                            // A stored value of -2147483648 (Int.MIN_VALUE) is replaced with the
                            // current value from the loaded album. Any other value is kept as
                            // saved.
                            extField.getIntValue("cover_crop", false)?.let { cropValue ->
                                if (cropValue == -2147483648) {
                                    works?.let { works ->
                                        extField.put("cover_crop", works.cover_crop)
                                    }
                                }
                            }
                            extField.getString("cover")?.let { cover ->
                                if (cover.equals("-2147483648")) {
                                    works?.let { works ->
                                        extField.put("cover", works.cover_img)
                                    }
                                }
                            }
                            // Modules are rebuilt from the photo and module records only for
                            // albums that LongContentAlbumHelper does not treat as content albums.
                            // The result is also assigned to works.baseModules.
                            extField.getString("modules")?.let { modules ->
                                if (modules.equals("-2147483648")) {
                                    works?.let { works ->
                                        if (!LongContentAlbumHelper.isContentAlbum(works)) {
                                            val photoes = MPAlbumLongContentService.getPhotoWithModuleRecords(works.local_id, !LongContentAlbumHelper.isContentAlbum(works)).filterNotNull()
                                            works.baseModules = BaseHelper.convertModules(photoes).modules
                                            extField.put("modules", works.baseModules)
                                        }
                                    }
                                }
                            }
                            // The diary modules are stored as a JSON string. When the request
                            // parameters yield no modules, the string is an empty array, not null.
                            extField.getString("diaryModules")?.let { diaryModules ->
                                if (diaryModules.equals("-2147483648")) {
                                    works?.let { works ->
                                        val moduleResponse = BaseHelper.getRequestParams(works)
                                        extField.put("diaryModules", JSONObject.toJSONString(moduleResponse?.modules ?: listOf<MPMeipianLong2ShortContentResponse.Module>()))
                                    }
                                }
                            }
                            // The Int.MIN_VALUE string is replaced with the album's dynaMusicUrl,
                            // which is stored as the music field.
                            extField.getString("music")?.let { music ->
                                if (music.equals("-2147483648")) {
                                    works?.let { works ->
                                        extField.put("music", works.dynaMusicUrl)
                                    }
                                }
                            }
                        }
                        WorksType.Video.value() -> {
                            // Videos only refill cover_crop and cover, here from cover_url.
                            works = MeipianVideoDao().findById(it.works_id.toInt())
                            extField.getIntValue("cover_crop", false)?.let { cropValue ->
                                if (cropValue == -2147483648) {
                                    works?.let { works ->
                                        extField.put("cover_crop", works.cover_crop)
                                    }
                                }
                            }
                            extField.getString("cover")?.let { cover ->
                                if (cover.equals("-2147483648")) {
                                    works?.let { works ->
                                        extField.put("cover", works.cover_url)
                                    }
                                }
                            }
                        }
                        WorksType.Article.value() -> {
                            // Articles only refill cover_crop and cover, here from cover_img_url.
                            works = ArticleService.getArticleById(it.works_id.toInt())
                            extField.getIntValue("cover_crop", false)?.let { cropValue ->
                                if (cropValue == -2147483648) {
                                    works?.let { works ->
                                        extField.put("cover_crop", works.cover_crop)
                                    }
                                }
                            }
                            extField.getString("cover")?.let { cover ->
                                if (cover.equals("-2147483648")) {
                                    works?.let { works ->
                                        extField.put("cover", works.cover_img_url)
                                    }
                                }
                            }
                        }
                        else -> {}
                    }
                    // The data column is rewritten only when the works were found. A row whose
                    // works are gone keeps its stored data and is not added back.
                    if (works != null) {
                        it.data = extField.toJSONString()
                        MPWorksDatabase.getInstance().mpWorksAlbumDao.update(it)
                        // Articles are restored even without a mask id. Other types need a
                        // non-null works_mask_id, the same rule that publish() applies.
                        if (works is MeipianArticle) {
                            addPublisher(it, works!!)
                        } else if (it.works_mask_id != null) {
                            addPublisher(it, works!!)
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a new task row and queues it, then starts a scan. The caller's thread is blocked
     * until the insert and the queuing finish.
     */
    fun publish(any: Any, extData: JSONObject) {
        runBlocking {
            withContext(IO) {
                val publishModel = MPWorksPublisher()
                // New tasks start in status 0 (waiting), which checkMapAndPublish treats as ready
                // to publish.
                publishModel.publish_status = 0
                publishModel.user_id = DbContextHolder.getUserId()
                // Sets the local id, mask id and type by class. Short content keeps its own
                // works_type, while articles, albums and videos get a fixed WorksType.
                if (any is MeipianArticle) {
                    publishModel.works_id = any.id.toLong()
                    publishModel.works_mask_id = any.server_id
                    publishModel.works_type = WorksType.Article.value()
                } else if (any is VideoAlbum) {
                    publishModel.works_id = any.dbid.toLong()
                    publishModel.works_mask_id = any.mask_id
                    publishModel.works_type = WorksType.Album.value()
                } else if (any is MPWorksShortContent) {
                    publishModel.works_id = any.local_id.toLong()
                    publishModel.works_mask_id = any.mask_id
                    publishModel.works_type = any.works_type
                } else if (any is MeipianVideo) {
                    publishModel.works_id = any.id.toLong()
                    publishModel.works_mask_id = any.mask_id
                    publishModel.works_type = WorksType.Video.value()
                }
                publishModel.create_time = Timestamp()
                publishModel.last_status_update = Timestamp()
                publishModel.last_modify_time = Timestamp()
                publishModel.data = extData.toJSONString()
                // The id returned by insert is copied onto the model, so later DAO updates in this
                // object target the stored row.
                publishModel.id = MPWorksDatabase.getInstance().mpWorksAlbumDao.insert(publishModel)

                // A non-article without a mask id is stored in the database but not queued in
                // memory.
                if (any is MeipianArticle) {
                    addPublisher(publishModel, any!!)
                } else if (publishModel.works_mask_id != null) {
                    addPublisher(publishModel, any!!)
                }
            }
            //发布草稿箱文章，检查并发布下一篇文章
            if (mpWorksPublishStatusList.size > 0) {
                // This runs after the IO block, back on the caller's thread inside runBlocking. A
                // scan that publishes at once therefore calls doPublishWorks on that thread.
                checkMapAndPublish(0)
            }
        }
    }

    /**
     * Builds the in-memory task for a row and appends it. It does not change the database and does
     * not start publishing.
     */
    internal fun addPublisher(mpPublisher: MPWorksPublisher, works: Any) {
        val extData = JSONObject()
        var publishInterface: MPWorksPublishInterface? = null
        when (works) {
            is MeipianArticle -> {
                // The publish implementation for each works type is found through an ARouter path
                // and cast to MPWorksPublishInterface. For any other class, publishInterface stays
                // null.
                val postcard = ARouter.getInstance().build("/article/publish/service")
                publishInterface =
                    postcard.navigation() as MPWorksPublishInterface
                // extData here is the card's display data (cover, title, action, message),
                // separate from the row's data column that is passed to publish.
                extData.put("cover", works.cover_img_url)
                extData.put("cover_crop", works.cover_crop)
            }
            is VideoAlbum -> {
                val postcard = ARouter.getInstance().build("/album/publish/service")
                publishInterface =
                    postcard.navigation() as MPWorksPublishInterface
                extData.put("cover", works.cover_img)
                extData.put("cover_crop", works.cover_crop)
            }
            is MPWorksShortContent -> {
                val postcard = ARouter.getInstance().build("/short/publish/service")
                publishInterface =
                    postcard.navigation() as MPWorksPublishInterface
                extData.put("cover", ShortContentHelper.getShortContentCover(works))
            }
            is MeipianVideo -> {
                val postcard = ARouter.getInstance().build("/shortvideo/publish/service")
                publishInterface =
                    postcard.navigation() as MPWorksPublishInterface
                extData.put("cover", works.cover_url)
            }
        }
        // The title and action follow the row's status at the moment the task is added. For status
        // 3 the action is the view-draft text; for any other status it is empty.
        extData.put("title", handlePublishStatusTitle(mpPublisher.publish_status))
        extData.put("action", handlePublishStatusAction(mpPublisher.publish_status))
        extData.put("message", mpPublisher.error_message)
        // Card action bound to the position this task takes in the list
        val publishAction = object : MPWorksPublishAction(mpPublisher, publishInterface, mpWorksPublishStatusList.size) {
            // Continuing from the card is ignored while any task is publishing, which keeps to the
            // one-at-a-time rule.
            override fun onContinue() {
                if (!isPublishing) {
                    // The row's data is parsed again on each continue, so changes saved to the row
                    // since the task was added are picked up.
                    publishInterface?.continuePublish(works, JSONObject.parseObject(mpPublisher.data))
                }
            }
        }
        val publishStatus = MPWorksPublishStatus(
            extData,
            publishAction,
            mpPublisher,
            works,
            publishInterface)
        // New tasks start not pending, so a success callback removes them instead of waiting for a
        // resume.
        publishStatus.setPending(false)
        mpWorksPublishStatusList.add(publishStatus)
    }

    /**
     * Puts a task back to waiting: the row gets status 0 in the database, the entry is resumed,
     * and listeners are notified through CodedEvent 1001. The position must be a valid index, or
     * the list lookup throws.
     */
    fun dismissPublishCard(mpPublisher: MPWorksPublisher, position: Int) {
        runBlocking {
            withContext(IO) {
                mpPublisher.publish_status = 0
                MPWorksDatabase.getInstance().mpWorksAlbumDao.update(mpPublisher)
            }
        }
        // Resume runs only after the blocking database update has returned, so the row already
        // reads 0 when the entry resumes.
        mpWorksPublishStatusList[position].resume()
        EventBus.getDefault().post(CodedEvent<Int>(1001))
    }

    /**
     * Restarts the task at the given index through its interface, using the row's current data.
     * Unlike the card's onContinue, this does not check isPublishing. A null interface makes it a
     * no-op.
     */
    internal fun continuePublish(position: Int) {
        val mpPublisher = mpWorksPublishStatusList[position].publisher
        val works = mpWorksPublishStatusList[position].worksData
        val publishInterface = mpWorksPublishStatusList[position].publishInterface
        if (publishInterface != null) {
            val extData = JSONObject.parseObject(mpPublisher.data)
            publishInterface.continuePublish(works, extData)
        }
    }

    /**
     * Finds the first waiting or publishing task from position onward. While the app is in the
     * background it waits in 3 s steps; with the app open it publishes at once. An out-of-range
     * position ends the scan.
     */
    private fun checkMapAndPublish(position: Int) {
        // Per the code below: status 0 or 1 with the app in the foreground defers in 3000 ms steps
        // through DelayedPublishRunnable, while with the app in the background doPublishWorks runs
        // at once.
        AppLogger.logVerbose2("meipian:publish:works", "发布第${position}个任务");
        if (mpWorksPublishStatusList.size > 0) {
            if (position < 0 || position >= mpWorksPublishStatusList.size) {
                return;
            }

            val mpPublisher = mpWorksPublishStatusList[position].publisher
            // Only one eligible task is acted on per scan; later tasks wait until its callback
            // scans again.
            if (mpPublisher?.publish_status == 0 || mpPublisher?.publish_status == 1) {
                //将要发布文章时，是否在后台
                if (AppEnvironment.isAppForeground()) {
                    // The runnable keeps only the position, so a list change before it fires can
                    // make it point at another task or past the end. doPublishWorks checks the
                    // bounds again.
                    mHandler.postDelayed(DelayedPublishRunnable(position), 3000)
                } else {
                    doPublishWorks(position)
                }
            } else {
                // A running task will scan again from its own callback, so this scan stops instead
                // of walking on.
                if (isPublishing) {
                    return
                }
                //发布下一篇文章
                checkMapAndPublish(position + 1)
            }
        }
    }

    /**
     * Starts the task at the position unless the position is past the end, the task is finished,
     * or another task is publishing.
     */
    private fun doPublishWorks(position: Int) {
        if (mpWorksPublishStatusList.size > 0) {
            if (position >= mpWorksPublishStatusList.size) {
                return
            }
            if (mpWorksPublishStatusList[position].isFinished()) {
                return;
            }
            if (isPublishing) {
                return
            } else {
                // The flag is set before the interface is called. Only PublishCallback clears it,
                // in publishSuccess (when not pending) or publishError, or clearAllTask and reset
                // do.
                isPublishing = true
                currentPublishIndex = position
                val mpPublisher = mpWorksPublishStatusList[position].publisher
                // The callback gets a non-null object, falling back to an empty one. The interface
                // receives its own separate parse of the same column at the publish call below.
                val extData = JSONObject.parseObject(mpPublisher.data) ?: JSONObject()
                val works = mpWorksPublishStatusList[position].worksData
                // The listener is created once and reused, so a second publish of the same entry
                // reports to the same PublishCallback.
                if (mpWorksPublishStatusList[position].listener == null) {
                    mpWorksPublishStatusList[position].listener = PublishCallback(extData, mpWorksPublishStatusList[position], mpPublisher, position, works)
                }
                val publishInterface = mpWorksPublishStatusList[position].publishInterface
                if (publishInterface != null) {
                    val extData = JSONObject.parseObject(mpPublisher.data)
                    publishInterface.publish(works, extData,  mpWorksPublishStatusList[position].listener!!)
                }
            }
        }
    }

    /**
     * Reposts itself every 3000 ms on the main looper for as long as the app stays in the
     * background.
     */
    internal class DelayedPublishRunnable(private val mCurrentPublishingPosition: Int) : Runnable {
        /**
         * Each run checks foreground state afresh. While the app is in the foreground it schedules
         * a new runnable for the same position 3000 ms later; once it is not, it calls
         * doPublishWorks, which applies the usual guards.
         */
        override fun run() {
            if (AppEnvironment.isAppForeground()) {
                mHandler.postDelayed(DelayedPublishRunnable(mCurrentPublishingPosition), 3000)
            } else {
                doPublishWorks(mCurrentPublishingPosition)
            }
        }

    }

    /**
     * Sends a contribute-success analytics event for articles and short content. Every field is
     * read from the task's data JSON, with a default when the key is missing.
     */
    fun talkContributeSuccessGrowth(growth: JSONObject, curWorks: Any) {
        val fromType = growth["from_type"] ?: ""
        // A missing talk_id becomes -1, so it still passes the check below. Only a stored 0 skips
        // tracking.
        val talkId = growth["talk_id"] ?: -1
        if (talkId != 0) {
            if (curWorks is MeipianArticle || curWorks is MPWorksShortContent) {
                val maskId = growth["mask_id"] ?: ""
                // A missing works_type is reported as the article type, even when the works are
                // short content.
                val worksType = growth["works_type"] ?: WorksType.Article.value()
                val contributeOriginal = growth["contribute_original"] ?: ""
                AgentHolder.agent()
                    .trackViewClickExt1(
                        "contribute",
                        "success",
                        JSONObject().also {
                            // For example, growth {"talk_id":5} on an article reports mask_id "",
                            // works_type set to the article value, talk_id 5, and contributesource
                            // and from_type "".
                            it["mask_id"] = maskId
                            it["works_type"] = worksType
                            it["talk_id"] = talkId
                            it["contributesource"] = contributeOriginal
                            it["from_type"] = fromType
                        }.toJSONString()
                    )
            }
        }
    }

    /** The task at index of the list, as the dialog of its publish card sees it. */
    class Entry(val publisher: MPWorksPublisher, val index: Int, val listener: MPWorksPublishInterface?)

    /**
     * Bound to the main looper, so every DelayedPublishRunnable and any publish it starts runs on
     * the main thread.
     */
    private var mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * The queue is a plain ArrayList. It is filled inside IO-context blocks while callers block,
     * and read and changed from callbacks and main-thread runnables. Entries are found by index,
     * so adding and removing shifts positions that runnables and card actions hold.
     */
    private var mpWorksPublishStatusList: MutableList<MPWorksPublishStatus> = ArrayList()
    /**
     * The single-task flag: it is set in doPublishWorks and cleared by the callbacks, clearAllTask
     * and reset.
     */
    internal var isPublishing = false
    /**
     * Set to the position doPublishWorks starts, and reset to 0 by reset().
     */
    internal var currentPublishIndex = 0

    /**
     * Gives the card title for statuses 0 to 3 (waiting, publishing, succeeded, failed). Any other
     * value, including 4, gives an empty string.
     */
    internal fun handlePublishStatusTitle(status: Int): String {
        var title = ""
        when(status) {
            0 -> title = "等待发布"
            1 -> title = "正在发布"
            2 -> title = "发布成功"
            3 -> title = "发布失败"
        }
        return title
    }

    /**
     * Only a failed task (status 3) gets an action label, the view-draft text. All other statuses
     * give an empty string.
     */
    internal fun handlePublishStatusAction(status: Int): String {
        var action = ""
        when(status) {
            3 -> action = "查看草稿"
        }
        return action
    }
}
