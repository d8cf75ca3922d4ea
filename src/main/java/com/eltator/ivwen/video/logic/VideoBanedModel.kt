package com.eltator.ivwen.video.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.ArticleWorksApi
import com.umeng.apm.monitor.ShortVideoService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The screen shown for a video that review has blocked: its owner may remove the video
 * ([requestBaned]) or leave it as it is ([cancelBaned]). The answer is told to the views as
 * "VideoBanedModel:property:video:baned:success" (the works lists refresh on it) or ":error".
 */
class VideoBanedModel : AbstractViewModel() {

    /** Filled by VideoComponent.inject(VideoBanedModel). */
    lateinit var videoService: ShortVideoService

    lateinit var executors: AppExecutors

    var videoId: Int = 0
        private set

    fun setVideoId(videoId: Int) {
        this.videoId = videoId
    }

    /** Removes the blocked video (video/delete with video_id). */
    fun requestBaned() {
        val service = MPApplication.appComponent().api().a(ArticleWorksApi::class.java)
        val params = JSONObject()
        params["video_id"] = videoId
        service.u(params)
            .subscribeOn(Schedulers.from(MPApplication.current().executor()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ActionHandler(this) {
                override fun onSuccess(t: JSONObject) {
                    notifyPropertyChanged("VideoBanedModel:property:video:baned:success", this@VideoBanedModel)
                }

                override fun onFailure(code: Int) {
                    super.onFailure(code)
                    notifyPropertyChanged("VideoBanedModel:property:video:baned:error", this@VideoBanedModel)
                }

                override fun onException(e: Throwable) {
                    super.onException(e)
                    notifyPropertyChanged("VideoBanedModel:property:video:baned:error", this@VideoBanedModel)
                }
            })
    }

    /** The owner keeps the video as it is: nothing is sent. */
    fun cancelBaned() {
    }
}
