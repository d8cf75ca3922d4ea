/*
 * Wraps a TXVodPlayer so it can be driven through both MPLiveStreamPlayer's short-named methods
 * and IMPLivePlayService's named ones. Player events reach the listener stored by a(listener).
 * setListener fills that slot with an adapter that forwards the events to a PlaybackListener.
 * a(endPoint, view) has to run first, to bind the view and remember the URL. After a stop, start()
 * reuses both to play again, while setPaused and the paused flag route to pause() and resume().
 */
package com.eltator.ivwen.mplive.core.services

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.MPLiveStreamPlayer
import com.eltator.ivwen.mplive.core.IMPLivePlayService

class TXMPLivePlaybacker(private val activity: Activity) : MPLiveStreamPlayer, IMPLivePlayService {
    private val txVodPlayer: TXVodPlayer = TXVodPlayer(activity)

    private var eventListener: MPLiveStreamPlayer.a_2? = null

    override fun a(listener: MPLiveStreamPlayer.a_2?) {
        eventListener = listener
        // Each call installs a new player listener, which reads eventListener only when an event
        // arrives, so events go to the listener set by the latest call.
        txVodPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                AppLog.c(TAG, "onPlayEvent:$event")
                when (event) {
                    -2301 -> {
                        eventListener?.d()//断开播放
                    }
                    2013 -> {
                        // The duration is read from the player when the event arrives and becomes
                        // 0 if the player is null. The Int conversion drops any fraction.
                        eventListener?.a(player?.duration?.toInt() ?: 0)//获取播放文件时长
                    }
                    2103 -> {
                        eventListener?.e()//网络重连
                    }
                    2105 -> {
                        eventListener?.a()//视频卡顿
                    }
                    2004 -> {
                        eventListener?.b()//播放开始
                    }
                    2005 -> {
                        eventListener?.b(player?.currentPlaybackTime?.toInt() ?: 0)//进度
                    }
                    2006 -> {
                        eventListener?.c()//播放结束
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, param: Bundle?) {
            }

        })
    }

    private var mute: Boolean = false

    override fun a(): Boolean = mute

    override fun a(value: Boolean) {
        mute = value
        txVodPlayer.setMute(mute)
    }

    override fun b(): Boolean = txVodPlayer.isPlaying

    companion object {
        const val TAG = "TXMPLivePlaybacker"
    }

    private var display: View? = null

    override fun c(): View? = display

    init {
        val config = TXVodPlayConfig()
        // Progress events (code 2005) arrive at this interval. The config is applied at
        // construction, before any play starts.
        config.setProgressInterval(1000)
        txVodPlayer.setConfig(config)
    }

    override fun a(timestamp: Int) {
        txVodPlayer.seek(timestamp)
    }

    override fun a(endPoint: String, view: View) {
        // Only a TXCloudVideoView is accepted. Any other view is ignored and leaves display and
        // lastEndPoint unchanged, so a non-null display is always a TXCloudVideoView.
        if (view is TXCloudVideoView) {
            this.display = view
            txVodPlayer.setPlayerView(view)
            lastEndPoint = endPoint
            txVodPlayer.startPlay(endPoint)
        }
    }

    override fun d() {
        txVodPlayer.stopPlay(false)
    }

    override fun e() {
        txVodPlayer.pause()
    }

    override fun f() {
        txVodPlayer.resume()
    }

    override fun a(endPoint: String) {

    }

    private var lastEndPoint: String? = null
    private var paused = false

    /** The playback screen's listener, fed from the player events above. */
    override fun setListener(listener: IMPLivePlayService.PlaybackListener?) {
        a(if (listener == null) null else object : MPLiveStreamPlayer.a_2 {
            override fun b() = listener.onPlaybackStarted()
            override fun b(progress: Int) = listener.onPlayProgress(progress)
            override fun a(duration: Int) = listener.onPlaybackPrepared()
            override fun c() = listener.onPlaybackEnded()
            override fun d() = listener.onPlaybackStopped()
            override fun e() = listener.onNetworkError()
        })
    }

    /** Plays the last stream again (after stop) or goes on where it was paused. */
    override fun start() {
        val view = display
        val endPoint = lastEndPoint
        // Example: after stop(), paused is false and the player is not playing, so the remembered
        // URL plays again from the start in the same view. If setPaused(true) was called, or
        // nothing has been played yet, resume() is called instead.
        if (!paused && !txVodPlayer.isPlaying && endPoint != null && view != null) a(endPoint, view) else f()
        paused = false
    }

    override fun stop() {
        d()
        paused = false
    }

    override fun isPlaying(): Boolean = b()

    override fun isPaused(): Boolean = paused

    override fun setPaused(paused: Boolean) {
        this.paused = paused
        if (paused) e() else f()
    }
}
