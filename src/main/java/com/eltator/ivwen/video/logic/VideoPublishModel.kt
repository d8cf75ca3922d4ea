/*
 * Turns a publish JSON payload into a stored MeipianVideo, exposed as an RxJava Observable that
 * does its work only once subscribed. saveVideo chooses between updating the row named by the
 * payload's "dbid" and inserting a new one. Both paths first copy payload fields into the entity
 * through updateVideoData. They then either emit the entity and complete, or emit an error when
 * storage returns -1. Only the update path also posts an EventBus CodedEvent with code 1001.
 */
package com.eltator.ivwen.video.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.service.QiniuService
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.JSONUtil
import com.umeng.apm.monitor.VideoDao
import com.umeng.apm.monitor.ShortVideoService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.greenrobot.eventbus.EventBus

class VideoPublishModel : AbstractViewModel() {
    lateinit var executors: AppExecutors
    lateinit var videoService: ShortVideoService
    var qiniuService = QiniuService()

    /**
     * Each branch ends in either onNext followed by onComplete, or a single onError, so
     * subscribers get one video or one failure.
     */
    fun saveVideo(videoJson: JSONObject): Observable<MeipianVideo> {
        return Observable.create<MeipianVideo> {
            //保存视频发布信息
            if (videoJson.containsKey("dbid")) {
                val videoDao = VideoDao()
                val meipianVideo =
                    videoDao.findById(videoJson.getInteger("dbid"))
                // A dbid that matches no stored row falls back to inserting, so a stale id still
                // yields a saved video rather than an error.
                if (meipianVideo != null) {
                    updateVideoData(meipianVideo, videoJson)
                    val id = MeipianVideoService.updateVideo(meipianVideo)
                    // updateVideo reports failure as -1; on success the 1001 event is posted
                    // before onNext reaches the subscriber.
                    if (id != -1) {
                        EventBus.getDefault().post(CodedEvent<Any>(1001))
                        it.onNext(meipianVideo)
                        it.onComplete()
                    } else {
                        it.onError(Throwable("视频保存失败"))
                    }
                } else {
                    insertVideo(videoJson, it)
                }
            } else {
                insertVideo(videoJson, it)
            }
        }
    }

    private fun insertVideo(
        videoJson: JSONObject,
        it: ObservableEmitter<MeipianVideo>
    ) {
        val meipianVideo = MeipianVideoService.creatVideo()
        updateVideoData(meipianVideo, videoJson)
        val videoDao = VideoDao()
        // saveIfAbsent returns a Long, hence the -1L comparison; unlike the update path, a
        // successful insert posts no EventBus event.
        val id = videoDao.saveIfAbsent(meipianVideo)
        if (id != -1L) {
            it.onNext(meipianVideo)
            it.onComplete()
        } else {
            it.onError(Throwable("视频保存失败"))
        }
    }

    private fun updateVideoData(meipianVideo: MeipianVideo, videoJson: JSONObject) {
        val videoPath =
            JSONUtil.getString(videoJson, "video_path", true)
        // Only paths containing "msvideo_" are kept. Anything else, including null or empty,
        // clears both the entity URL and the payload key, so video_data saved below holds the
        // cleared path too.
        if (TextUtils.isEmpty(videoPath) || !videoPath.contains("msvideo_")) {
            meipianVideo.url = ""
            videoJson["video_path"] = ""
        } else {
            meipianVideo.url =
                JSONUtil.getString(videoJson, "video_path", true)
        }
        val video = videoJson.getJSONObject("video")
        if (video != null) {
            meipianVideo.video_width = JSONUtil.getInteger(video, "width", true)
            meipianVideo.video_height = JSONUtil.getInteger(video, "height", true)
            // Integer division drops the remainder, e.g. a duration of 15500 is stored as 15.
            meipianVideo.duration = JSONUtil.getInteger(video, "duration", true) / 1000
        }
        val cover = videoJson.getJSONObject("cover")
        if (cover != null) {
            meipianVideo.cover_url =
                JSONUtil.getString(cover, "path", true)
            meipianVideo.cover_width = JSONUtil.getInteger(cover, "width", true)
            meipianVideo.cover_height =
                JSONUtil.getInteger(cover, "height", true)
        }
        meipianVideo.music_id =
            JSONUtil.getInteger(videoJson, "music_id", true)
        meipianVideo.filter_id =
            JSONUtil.getInteger(videoJson, "filter_id", true)
        meipianVideo.video_uri = JSONUtil.getString(videoJson, "video_uri", true)
        meipianVideo.creation_method = JSONUtil.getInteger(videoJson, "creation_method", true)
        // Serialized last so it captures the video_path change above; note the caller's JSONObject
        // is changed in place.
        meipianVideo.video_data = videoJson.toJSONString()
    }
}
