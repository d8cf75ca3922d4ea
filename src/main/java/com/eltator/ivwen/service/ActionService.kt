package com.eltator.ivwen.service

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.HomeService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The user's actions on his own works that go to the server. */
object ActionService {

    /** How an action ended: done, or refused with an error code. */
    interface ActionCallback {
        fun onSuccess()
        fun onFailed(errorCode: Int)
    }

    /** Deletes the user's work [maskId] of [worksType] on the server ([path]: where it was deleted from). */
    @JvmStatic
    fun deleteWork(maskId: String?, worksType: Int, path: String, callback: ActionCallback?) {
        val body = JSONObject()
        body["mask_id"] = maskId
        body["works_type"] = worksType
        body["__path__"] = path
        MPApplication.appComponent().api().a(HomeService::class.java).deleteWork(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ answer ->
                val code = answer.getIntValue("code")
                if (code == 1000) callback?.onSuccess() else callback?.onFailed(code)
            }, {
                callback?.onFailed(9004)
            })
    }

    /** This service, for the callers that ask for it as an instance. */
    @JvmStatic
    val instance: ActionService
        get() = this

    /** The user's own article [maskId] in the local works table, or null when it is someone else's. */
    fun get(maskId: String): com.eltator.ivwen.mpcommon.bean.db.MPWorks? =
        com.umeng.apm.monitor.MPWorksDao().getWorksByMaskId(maskId, com.eltator.ivwen.foundation.enums.WorksType.Article.value())

    /** The user's articles kept outside the articles table: this version keeps every article in it, so none. */
    @JvmStatic
    val localArticles: MutableList<com.eltator.ivwen.mpcommon.bean.db.MeipianArticle>
        get() = mutableListOf()

    /** A published article is about to be edited: its row in the local articles table is brought up to date. */
    @JvmStatic
    fun saveContent(article: com.eltator.ivwen.mpcommon.bean.db.MeipianArticle) {
        com.umeng.apm.monitor.ArticleDao().update(article)
    }

    /** How many works the user has (the local works table). */
    @JvmStatic
    fun countWorks(): Long = com.umeng.apm.monitor.MPWorksDao().getAllWorksCount()

    /** The user's works as the local works table keeps them. */
    @JvmField
    val contentDao = WorksTable

    object WorksTable {
        fun queryAll(): List<com.eltator.ivwen.mpcommon.bean.db.MPWorks> = com.umeng.apm.monitor.MPWorksDao().getAllWorks()
    }

    /** The user's album or video [maskId] as the works list keeps it; load puts it into its own table for the edit and settings pages. */
    object ContentDao {
        fun findAlbum(maskId: String?) = WorksService.findAlbum(maskId)
        fun findVideo(maskId: String?) = WorksService.findVideo(maskId)
        fun loadAlbum(maskId: String) = findAlbum(maskId)?.let { if (MPAlbumService.getAlbumByMaskId(maskId) == null) com.umeng.apm.monitor.MPAlbumDao().insert(it) }
        fun loadVideo(maskId: String) = findVideo(maskId)?.let { com.umeng.umzid.pro.MeipianVideoDao().saveIfAbsent(it) }
    }

    /** The user opened his own album: its local visit count goes up by one. */
    @JvmStatic
    fun recordAlbumVisit(album: com.eltator.ivwen.mpcommon.bean.db.VideoAlbum) {
        album.visit_count = album.visit_count + 1
        com.umeng.apm.monitor.MPAlbumDao().update(album)
    }

    /** The user's video [video] is gone for good: it leaves the local works list. */
    @JvmStatic
    fun deleteVideo(video: com.eltator.ivwen.mpcommon.bean.db.MeipianVideo) {
        val maskId = video.mask_id ?: return
        com.umeng.apm.monitor.MPWorksDao().deleteWorks(maskId, com.eltator.ivwen.foundation.enums.WorksType.Video.value())
    }

    /** The user's video [video] goes to the recycle bin: kept with its deletion time, out of the works list. */
    @JvmStatic
    fun recycleVideo(video: com.eltator.ivwen.mpcommon.bean.db.MeipianVideo) {
        video.deleted_at = System.currentTimeMillis() / 1000
        com.umeng.umzid.pro.MeipianVideoDao().c(video)
        deleteVideo(video)
    }

    /** A published video's settings changed: its works list entry follows. */
    @JvmStatic
    fun updateVideo(video: com.eltator.ivwen.mpcommon.bean.db.MeipianVideo) {
        val dao = com.umeng.apm.monitor.MPWorksDao()
        val works = dao.getWorksByMaskId(video.mask_id ?: return, com.eltator.ivwen.foundation.enums.WorksType.Video.value()) ?: return
        works.work_privacy = video.privacy
        works.updated_at = System.currentTimeMillis() / 1000
        dao.update(works)
    }
}
