package com.eltator.ivwen.home.collection.home.shortContent.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.ui.FeedCardVideoPlayerNew
import com.eltator.mpui.gsyvideo.MPBaseVideoPlayer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * The video of a short-content card (its first media of type "video") and the state of the one
 * playing: which card's player plays ([updateMaskRecord]), its position, progress and length, and
 * how many seconds the user has stayed on it while it plays ([startStayCount]).
 */
object CommonShortContentVideoHelper {

    private val maskRecords = HashMap<String, Pair<FeedCardVideoPlayerNew, Boolean>>()
    private var stayCount = 0
    private var stayDisposable: Disposable? = null
    private var playPosition = 0L
    private var playProgress = 0
    private var totalDuration = 0L

    fun bind(activity: Activity, jsonViewData: JSONObject, paramJson: JSONObject?, view: View, listener: FeedCardListener) {
        val media = jsonViewData.getJSONArray("media") ?: JSONArray()
        val video = media.takeIf { it.isNotEmpty() }?.getJSONObject(0)?.takeIf { it.getString("type") == "video" }
        if (video == null) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        findPlayer(view)?.let { player ->
            player.setThumbImageUrl(video.getString("cover_url"))
            player.setUp(video.getString("url"), true, "")
            val events = ShortVideoPlayerListener(jsonViewData, paramJson ?: JSONObject(), media, activity, listener, player)
            player.setVideoStateCallBack(object : MPBaseVideoPlayer.VideoStateCallBack {
                override fun onAutoComplete() = events.onVideoAutoComplete()
                override fun onEnterFullscreen() = events.onVideoEnterFullscreen()
                override fun onQuitFullscreen() = events.onVideoQuitFullscreen()
                override fun onVideoPlay() = events.onVideoPlay()
                override fun onPlaying() = events.onVideoRealPlaying()
                override fun onStopPlay() = events.onVideoPause()
                override fun onPlayError() = events.onVideoPlayError()
                override fun onProgress(progress: Int, currentPosition: Int, duration: Int) =
                    events.onVideoPlayProgress(progress, currentPosition, duration)
            })
        }
        view.setOnClickListener { listener.onVideoClick(jsonViewData) }
    }

    private fun findPlayer(view: View): FeedCardVideoPlayerNew? {
        if (view is FeedCardVideoPlayerNew) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findPlayer(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    /** Records whether the card [maskId]'s [player] is playing. */
    fun updateMaskRecord(maskId: String, player: FeedCardVideoPlayerNew, playing: Boolean) {
        maskRecords[maskId] = player to playing
    }

    /** Counts the seconds the user stays on [player], one a second, until [stopStayCount]. */
    fun startStayCount(player: FeedCardVideoPlayerNew) {
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StayCountObserver(player))
    }

    fun stopStayCount() {
        stayDisposable?.dispose()
        stayDisposable = null
        stayCount = 0
    }

    fun getStayCount() = stayCount

    fun setStayCount(count: Int) {
        stayCount = count
    }

    fun setStayDisposable(disposable: Disposable) {
        stayDisposable = disposable
    }

    fun setPlayPosition(position: Long) {
        playPosition = position
    }

    fun setPlayProgress(progress: Int) {
        playProgress = progress
    }

    fun setTotalDuration(duration: Long) {
        totalDuration = duration
    }
}
