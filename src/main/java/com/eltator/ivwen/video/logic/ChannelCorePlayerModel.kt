package com.eltator.ivwen.video.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.video.bean.VideoWorksInfoResBean.VideoWorksInfoBean
import com.eltator.mpfoundation.AppConfig
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.ShortVideoService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The small-video channel's list (ChannelPlayerFragment): the discovery feed of videos (video/feed, as the core
 * player's discovery list asks it), for a refresh (topOrDown 0) or one more page (topOrDown 1), one request at a time.
 */
class ChannelCorePlayerModel {

    private val videoService: ShortVideoService by lazy { MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java) }

    private var isRequesting = false

    fun loadChannelList(from: String, topOrDown: Int, authorId: String, listener: CorePlayerListListener) {
        // Calls made while a request is in flight are dropped, not queued.
        if (isRequesting || AppConfig.FROM_DIS != from) return
        isRequesting = true
        videoService.a(JSONObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe({ response ->
                    isRequesting = false
                    val data = response.getJSONArray("data")
                    listener.onLoadData(topOrDown, JSON.parseArray(data?.toJSONString() ?: "[]", VideoWorksInfoBean::class.java))
                }, {
                    isRequesting = false
                    listener.onLoadFailed(topOrDown)
                })
    }

    /** Tells the server that the video in [eventMap] was watched long enough to count as played. */
    fun reportEffectivePlay(eventMap: JSONObject) {
        videoService.o(eventMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe({ }, { })
    }

    /** The text shared with a video: an album's first text (or the album greeting), else the video greeting. */
    fun getShareContent(worksType: Int, firstText: String?): String {
        if (worksType == WorksType.Album.value()) {
            return if (TextUtils.isEmpty(firstText)) "记录美好，分享感动！欢迎来看我的影集！" else firstText!!
        }
        return "点击欣赏精彩小视频！"
    }

    /** topOrDown is 0 for a refresh and 1 for an appended page. */
    interface CorePlayerListListener {
        fun onLoadData(topOrDown: Int, datas: List<VideoWorksInfoBean>)

        fun onLoadFailed(topOrDown: Int)
    }
}
