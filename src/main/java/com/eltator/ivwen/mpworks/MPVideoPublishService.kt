package com.eltator.ivwen.mpworks

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MPWorks
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.service.QiniuService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.MPWorksDao
import com.umeng.apm.monitor.ShortVideoService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Publishes a short video: the files of it not yet on the CDN (the video, its cover) are uploaded
 * (QiniuService), then the video is made on the server (video/publish) and kept as the user's
 * published work, in its local row and in the works list. A pause asked for while uploading stops
 * before the server is called ([PublishCallback.onPaused]).
 */
class MPVideoPublishService {

    interface PublishCallback {
        fun onSuccess(video: MeipianVideo)

        fun onError(i: Int, errorMsg: String)

        /** 0 to 100 over the upload and the server call. */
        fun onProgress(pauseCompletePercent: Int)

        fun onPaused()
    }

    private var isPause = false
    private var qiniuService = QiniuService()

    fun pause() {
        isPause = true
    }

    fun resume() {
        isPause = false
    }

    fun cancel() {
        isPause = false
        qiniuService.cancel()
    }

    fun publish(video: MeipianVideo, extData: JSONObject, callback: PublishCallback) {
        val files = JSONArray()
        // A missing local file stops the publish: 9018 for the video, 9020 for the cover.
        for ((path, isVideo) in listOf(video.url to true, video.cover_url to false)) {
            if (TextUtils.isEmpty(path) || path.startsWith("http")) continue
            if (!File(path).exists()) {
                callback.onError(if (isVideo) 9018 else 9020, "")
                return
            }
            files.add(JSONObject().apply {
                put("key", path)
                put("type", if (isVideo) 2 else 1)
                put("width", if (isVideo) video.video_width else video.cover_width)
                put("height", if (isVideo) video.video_height else video.cover_height)
                if (isVideo) put("video_length", video.duration)
            })
        }
        if (files.isEmpty()) {
            doPublish(video, callback)
            return
        }
        qiniuService = QiniuService()
        qiniuService.asyncSend(files, object : QiniuService.OnUploadListenter {
            override fun onCompleteFile(key: String, persistentId: String) {
                // The video keeps its key; the cover becomes a url under the resource root.
                if (key.endsWith(".mp4") || key.endsWith(".MP4")) {
                    video.url = key
                } else {
                    video.cover_url = AppEnvironment.resourceRoot + "/$key"
                }
                MeipianVideoService.updateVideo(video)
            }

            override fun onProgress(progress: Int) {
                callback.onProgress(progress * 9 / 10)
            }

            override fun onSuccess() {
                doPublish(video, callback)
            }

            override fun onCancel() {}

            override fun onFailure(errorCode: Int) {
                callback.onError(errorCode, "")
            }
        })
    }

    private fun doPublish(video: MeipianVideo, callback: PublishCallback) {
        if (isPause) {
            callback.onPaused()
            return
        }
        val data = JSONObject()
        data["url"] = video.url
        data["cover_url"] = video.cover_url
        data["cover_crop"] = video.cover_crop
        data["width"] = video.video_width
        data["height"] = video.video_height
        data["duration"] = video.duration
        data["description"] = video.description
        data["music_id"] = video.music_id
        data["filter_id"] = video.filter_id
        data["privacy"] = video.privacy
        data["container_id"] = video.container_id
        data["collection_id"] = video.collection_id
        data["gift_switch"] = video.gift_switch
        data["share_with_nickname"] = video.share_with_nickname
        data["creation_method"] = video.creation_method
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java)
            .publish(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>())
            .subscribe({ result ->
                // The server's fields (id, mask_id, counts, times) go onto the local row, which
                // keeps its key, and the video joins the works list.
                val published = MeipianVideoService().parseVideo(result)
                video.video_id = published.video_id
                video.mask_id = published.mask_id
                video.create_time = published.create_time
                video.status = published.status
                MeipianVideoService.updateVideo(video)
                val works = MPWorksDao().getWorksByMaskId(video.mask_id, WorksType.Video.value())
                    ?: MPWorks().apply { mask_id = video.mask_id; works_type = WorksType.Video.value() }
                works.container_id = video.container_id
                works.work_privacy = video.privacy
                works.create_time = video.create_time
                works.content = JSON.toJSONString(video)
                MPWorksDao().insertOrUpdate(works)
                callback.onProgress(100)
                callback.onSuccess(video)
            }, { throwable ->
                callback.onError(9008, throwable.message ?: "")
            })
    }
}
