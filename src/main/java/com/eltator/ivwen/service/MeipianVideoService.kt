/*
 * Keeps video records in step between the local MeipianVideoDao store and the server: it builds
 * MeipianVideo objects from server JSON, and runs remove, force-remove and recover flows. A video
 * counts as published when its mask_id is non-empty. Published videos go through an
 * ArticleWorksApi request, and unpublished ones are handled locally through ActionService. Each
 * flow calls the listener's onProcessing before a request, then onSuccess or onError. The
 * companion holds shared mutable state, videosTemp and currentVideoDbid, and loadOldVideos must
 * run before saveVideosToNewDB or there is nothing to copy.
 */
package com.eltator.ivwen.service

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.DateUtils
import com.umeng.umzid.pro.MeipianVideoDao
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.observers.DisposableObserver

class MeipianVideoService {

    /**
     * Callbacks for the remove and recover flows; onProcessing fires only when a network request
     * is about to start, never on the purely local paths.
     */
    interface RemoveVideoListener {
        fun onSuccess()

        fun onProcessing()

        fun onError(errorCode: Int)
    }

    /**
     * A null video sends the freshly parsed record to MeipianVideoDao().b; otherwise the parsed
     * record takes over the stored id and goes to MeipianVideoDao().c, the same call updateVideo
     * uses.
     */
    fun saveVideo(video: MeipianVideo?, articleStat: JSONObject) {
        val videoDao = MeipianVideoDao()
        val newVideo = parseVideo(articleStat)
        if (video == null) {
            videoDao.b(newVideo)
        } else {
            newVideo.id = video.id
            videoDao.c(newVideo)
        }
    }

    /**
     * Builds a new MeipianVideo from the server's stats object; the server's "id" becomes
     * video_id, which is separate from the local database id that saveVideo copies in.
     */
    fun parseVideo(articleStat: JSONObject): MeipianVideo {
        val video = MeipianVideo()
        video.video_id = SafeJsonGetters.c(articleStat, "id", true)
        video.mask_id = SafeJsonGetters.a(articleStat, "mask_id", true)
        video.visit_count = SafeJsonGetters.c(articleStat, "visit_count", true)
        video.praise_count = SafeJsonGetters.c(articleStat, "praise_count", true)
        video.comment_count = SafeJsonGetters.c(articleStat, "comment_count", true)
        video.share_count = SafeJsonGetters.c(articleStat, "share_count", true)
        video.status = SafeJsonGetters.c(articleStat, "status", true)
        video.review_status = SafeJsonGetters.c(articleStat, "review_status", true)
        video.review_comment_status = SafeJsonGetters.c(articleStat, "review_comment_status", true)
        video.review_share_status = SafeJsonGetters.c(articleStat, "review_share_status", true)
        // container_id and gift_switch are read with the four-argument getter, passing 1 as the
        // extra argument.
        video.container_id = SafeJsonGetters.b(articleStat, "container_id", true, 1)
        video.privacy = SafeJsonGetters.c(articleStat, "privacy", true)
        video.create_time = SafeJsonGetters.d(articleStat, "create_time", true)
        video.creation_method = SafeJsonGetters.c(articleStat, "creation_method", true)
        video.cover_url = SafeJsonGetters.a(articleStat, "cover_url", true)
        video.description = SafeJsonGetters.a(articleStat, "description", true)
        video.url = SafeJsonGetters.a(articleStat, "url", true)
        video.deleted_at = SafeJsonGetters.d(articleStat, "deleted_at", true)
        video.gift_switch = SafeJsonGetters.b(articleStat, "gift_switch", true, 1)
        video.recycle_expired_at = SafeJsonGetters.d(articleStat, "recycle_expired_at", true)
        video.share_with_nickname = SafeJsonGetters.c(articleStat, "share_with_nickname", true)
        video.rcmd_state = SafeJsonGetters.c(articleStat, "rcmd_state", true)
        return video
    }

    /**
     * A video_id of 0 means the server has no copy, so only the local call runs and success is
     * reported at once with no onProcessing.
     */
    fun doForceRemoveVideo(article: MeipianVideo, listener: RemoveVideoListener) {
        if (article.video_id == 0) {
            MeipianVideoDao().d(article)
            listener.onSuccess()
        } else {
            listener.onProcessing()
            val params = JSONObject()
            params["mask_id"] = article.mask_id
            params["works_type"] = WorksType.Video.value()
            // Runs on the io scheduler and delivers on the main thread; ApiResultTransformer(true)
            // sits between the raw response and this observer.
            MPApplication.getInstance().appComponent.api().a(ArticleWorksApi::class.java)
                    .x(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResultTransformer<JSONObject>(true))
                    .subscribe(object : DisposableObserver<JSONObject>() {

                        override fun onError(e: Throwable) {
                            // Only MPApiThrowable errors are passed on, using their own errorCode.
                            if (e is MPApiThrowable) {
                                listener.onError(e.errorCode)
                            }
                        }

                        override fun onComplete() {}

                        override fun onNext(resp: JSONObject) {
                            // Both the action record and the local call run before success is
                            // reported, so the listener sees a video already handled on both
                            // sides.
                            ActionService.deleteVideo(article)
                            MeipianVideoDao().d(article)
                            listener.onSuccess()
                        }
                    })
        }
    }

    /**
     * JvmOverloads gives Java callers a two-argument form with forceDelete false.
     */
    @JvmOverloads
    fun doRemoveVideo(video: MeipianVideo, listener: RemoveVideoListener, forceDelete: Boolean = false) {
        // An unpublished video never reached the server, so it is only recycled locally and
        // success is reported immediately.
        if (!isPublished(video)) {
            ActionService.recycleVideo(video)
            listener.onSuccess()
        } else {
            listener.onProcessing()
            val params = JSONObject()
            params["mask_id"] = video.mask_id
            params["works_type"] = WorksType.Video.value()
            // No schedulers are applied here, unlike doForceRemoveVideo, so these callbacks run on
            // whatever thread the API observable emits on.
            MPApplication.getInstance().appComponent.api().a(ArticleWorksApi::class.java)
                    .u(params)
                    .subscribe(object : DisposableObserver<JSONObject>() {
                        override fun onError(e: Throwable) {
                            // Any failure of the request itself is reported to the listener as
                            // code 9004, whatever the throwable was.
                            listener.onError(9004)
                        }

                        override fun onComplete() {

                        }

                        override fun onNext(resp: JSONObject) {
                            val code = SafeJsonGetters.c(resp, "code", true)
                            // Only code 1000 counts as success; any other code from the response
                            // body is passed to onError unchanged.
                            if (code == 1000) {
                                // Prefers the stored copy looked up by mask_id, so the recycle
                                // decision uses the database's review_status rather than the
                                // caller's possibly stale object.
                                val savedVideo = MeipianVideoDao().a(video.mask_id)
                                if (savedVideo != null) {
                                    // The expiry time is set on both branches before they split,
                                    // so a recycled video carries its new expiry when
                                    // ActionService records it.
                                    savedVideo.recycle_expired_at = DateUtils.getRecycleExpiredTime()
                                    if (forceDelete) {
                                        // Forcing review_status to 2 pushes the video past the
                                        // threshold below; for example a stored status of 0 with
                                        // forceDelete true becomes 2, and the video takes the
                                        // delete branch instead of the recycle one.
                                        savedVideo.review_status = 2
                                    }
                                    if (savedVideo.review_status > 1) {
                                        deleteLocalVideo(savedVideo)
                                        ActionService.deleteVideo(savedVideo)
                                    } else {
                                        ActionService.recycleVideo(savedVideo)
                                    }
                                } else {
                                    // Without a stored copy the caller's object is used; its
                                    // delete branch removes only the local row and records no
                                    // ActionService delete.
                                    video.recycle_expired_at = DateUtils.getRecycleExpiredTime()
                                    if (forceDelete) {
                                        video.review_status = 2
                                    }
                                    if (video.review_status > 1) {
                                        deleteLocalVideo(video)
                                    } else {
                                        ActionService.recycleVideo(video)
                                    }
                                }
                                listener.onSuccess()
                            } else {
                                listener.onError(code)
                            }
                        }
                    })
        }
    }

    /**
     * Mirrors doRemoveVideo: an unpublished video is restored locally with no request, and a
     * published one needs response code 1000 first.
     */
    fun recoveryVideo(video: MeipianVideo, listener: RemoveVideoListener) {
        if (!isPublished(video)) {
            doRecoveryVideo(video)
            listener.onSuccess()
        } else {
            listener.onProcessing()
            val params = JSONObject()
            params["mask_id"] = video.mask_id
            params["works_type"] = WorksType.Video.value()
            MPApplication.getInstance().appComponent.api().a(ArticleWorksApi::class.java)
                    .v(params)
                    .subscribe(object : DisposableObserver<JSONObject>() {

                        override fun onError(e: Throwable) {
                            listener.onError(9004)
                        }

                        override fun onComplete() {}

                        override fun onNext(resp: JSONObject) {
                            val code = SafeJsonGetters.c(resp, "code", true)
                            if (code == 1000) {
                                val savedVideo = MeipianVideoDao().a(video.mask_id)
                                if (savedVideo != null) {
                                    // The stored copy is restored when one exists, so the status
                                    // reset and settings update land on the database's version.
                                    doRecoveryVideo(savedVideo)
                                } else {
                                    doRecoveryVideo(video)
                                }
                                listener.onSuccess()
                            } else {
                                listener.onError(code)
                            }
                        }
                    })
        }
    }

    companion object {

        /**
         * Filled by loadOldVideos and read by saveVideosToNewDB; it starts as an empty list, so
         * calling the save first copies nothing.
         */
        var videosTemp: List<MeipianVideo> = ArrayList()

        /**
         * -1 means no video is being tracked; saveVideosToNewDB may replace this with the record's
         * new id.
         */
        var currentVideoDbid = -1

        fun isPublished(article: MeipianVideo): Boolean {
            return !TextUtils.isEmpty(article.mask_id)
        }

        /**
         * Falls back in order: description, then originTitle, then getDefaultTitle; for example an
         * empty description with originTitle "Trip" returns "Trip".
         */
        fun getTitleInSetting(video: MeipianVideo, originTitle: String): String {
            if (!TextUtils.isEmpty(video.description)) {
                return video.description
            }
            if (!TextUtils.isEmpty(originTitle)) {
                return originTitle
            } else {
                return getDefaultTitle()
            }
        }

        fun getVideoByVideoMaskId(maskId: String): MeipianVideo? {
            return MeipianVideoDao().a(maskId)
        }

        fun deleteLocalVideo(video: MeipianVideo?) {
            if (video != null) {
                MeipianVideoDao().d(video)
            }
        }

        fun getVideoByDbid(dbid: Int): MeipianVideo? {
            val video: MeipianVideo? = MeipianVideoDao().a(dbid)
            return video
        }

        fun loadOldVideos() {
            videosTemp = MeipianVideoDao().a()
        }

        /**
         * Setting status to 0 goes through updateVideoSetting, so a published video also gets an
         * update action, and the containers are refreshed afterwards.
         */
        fun doRecoveryVideo(video: MeipianVideo?) {
            if (video != null) {
                video.status = 0
                updateVideoSetting(video)
                ContainerService.refreshContainers()
            }
        }

        fun creatVideo(): MeipianVideo {
            val video = MeipianVideo()
            video.container_id = 1
            // Creation time is stored in whole seconds; for example 5_999 ms becomes 5 after the
            // integer division.
            video.create_time = System.currentTimeMillis() / 1000L
            video.privacy = Privacy.PUBLIC.value()
            return video
        }

        fun saveVideosToNewDB() {
            try {
                // The try wraps the whole loop, so an exception on one video stops the copy of
                // every video after it.
                for (video in videosTemp) {
                    // Only videos with video_id 0, which have no server copy, are copied.
                    if (video.video_id == 0) {

                        // The tracked video is singled out only when currentVideoDbid is set and
                        // equals this record's id; every other video is copied with a single call.
                        if (-1 == currentVideoDbid || currentVideoDbid != video.id) {
                            MeipianVideoDao().a(video)
                        } else {
                            // The video being edited gets its new database id after the move
                            val video_data = video.video_data
                            val row = MeipianVideoDao().a(video)
                            // A row result of -1 skips the lookup, leaving currentVideoDbid
                            // unchanged.
                            if (row != -1) {
                                val videoSaved = MeipianVideoDao().b(video_data)
                                if (videoSaved != null) {
                                    currentVideoDbid = videoSaved.id
                                }
                            }
                        }

                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun updateVideo(video: MeipianVideo): Int {
            return MeipianVideoDao().c(video)
        }

        /**
         * Published videos also record an update action. The return value is the one from MeipianVideoDao().c.
         */
        fun updateVideoSetting(video: MeipianVideo): Int {
            if (isPublished(video)) {
                ActionService.updateVideo(video)
            }
            return MeipianVideoDao().c(video)
        }

        fun getShareURL(video: MeipianVideo): String {
            if (TextUtils.isEmpty(video.share_url)) {
                val configSpUtils = ConfigStore.a()
                return "https://" + configSpUtils.S() + "/wap/video?id=" + video.mask_id + "&type=6"
            } else {
                return video.share_url
            }
        }

        /**
         * Uses the same fallback as getDefaultTitle when description is empty, but ignores any
         * caller-supplied title, unlike getTitleInSetting.
         */
        fun getTitle(video: MeipianVideo): String {
            return if (TextUtils.isEmpty(video.description)) {
                val accountSpUtils = bct.a()
                // When bct.a().z() is false, the string from bct.a().l() gets a fixed suffix;
                // otherwise a fixed title is returned.
                if (!accountSpUtils.z()) {
                    val currentAccount = bct.a()
                    currentAccount.l() + "的美篇小视频"
                } else {
                    "我的美篇小视频"
                }
            } else {
                video.description
            }

        }

        fun getDefaultTitle(): String {
            val accountSpUtils = bct.a()
            if (!accountSpUtils.z()) {
                val currentAccount = bct.a()
                return currentAccount.l() + "的美篇小视频"
            } else {
                return "我的美篇小视频"
            }
        }

        fun getVideoCover(mpvideo: MeipianVideo): String {
            return mpvideo.cover_url
        }
    }


}
