/*
 * Wraps a TXLivePlayer behind MPLiveStreamPlayer for live streams. a(listener) forwards only event
 * codes -2301, 2103 and 2105 to the stored listener. a(endPoint, view) binds the view and picks
 * the stream type from the URL, and a(String) hands a new URL to switchStream.
 */
package com.eltator.ivwen.mplive.core.services

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.apm.monitor.MPLiveStreamPlayer

class TXMPLivePlayer(private val activity: Activity) : MPLiveStreamPlayer {
    private val txLivePlayer: TXLivePlayer = TXLivePlayer(activity)

    private var eventListener: MPLiveStreamPlayer.a_2? = null

    override fun a(listener: MPLiveStreamPlayer.a_2?) {
        eventListener = listener
        // All other event codes are dropped and onNetStatus does nothing, so this player never
        // reports duration or progress to the listener.
        txLivePlayer.setPlayListener(object : ITXLivePlayListener {
            override fun onPlayEvent(event: Int, param: Bundle?) {
                when (event) {
                    -2301 -> {
                        eventListener?.d()//断开播放
                    }
                    2103 -> {
                        eventListener?.e()//网络重连
                    }
                    2105 -> {
                        eventListener?.a()//视频卡顿
                    }
                }
            }

            override fun onNetStatus(param: Bundle?) {
            }

        })
    }

    private var mute: Boolean = false

    override fun a(): Boolean = mute

    override fun a(value: Boolean) {
        mute = value
        txLivePlayer.setMute(mute)
    }

    override fun b(): Boolean = txLivePlayer.isPlaying

    companion object {
        const val TAG = "TXMPLivePlayer"
    }

    private var display: View? = null

    override fun c(): View? = display

    init {
        val config = TXLivePlayConfig()
        // The threshold is set on the config at construction, before any play starts.
        config.setVideoBlockThreshold(2)
        txLivePlayer.setConfig(config)
    }

    override fun a(timestamp: Int) {
        txLivePlayer.seek(timestamp)
    }

    override fun a(endPoint: String, view: View) {
        if (view is TXCloudVideoView) {
            this.display = view
            txLivePlayer.setPlayerView(view)
            txLivePlayer.startPlay(
                endPoint,
                when {
                    endPoint.startsWith("rtmp") -> TXLivePlayer.PLAY_TYPE_LIVE_RTMP//rtmp
                    endPoint.startsWith("http") && endPoint.contains("flv") -> TXLivePlayer.PLAY_TYPE_LIVE_FLV//flv
                    endPoint.startsWith("http") && endPoint.contains("m3u8") -> TXLivePlayer.PLAY_TYPE_VOD_HLS//m3u8
                    else -> TXLivePlayer.PLAY_TYPE_LIVE_RTMP_ACC
                }
            )
        }
    }

    override fun d() {
        txLivePlayer.stopPlay(false)
    }

    override fun e() {
        txLivePlayer.pause()
    }

    override fun f() {
        txLivePlayer.resume()
    }

    override fun a(endPoint: String) {
        txLivePlayer.switchStream(endPoint)
    }
}
