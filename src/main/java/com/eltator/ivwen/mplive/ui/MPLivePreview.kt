package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.core.IMPLivePushService
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.opensource.svgaplayer.SVGAImageView
import com.umeng.apm.monitor.IMPLiveEffectHandler
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.MPLiveStreamPlayer
import com.umeng.apm.monitor.MPLivePusher
import com.umeng.apm.monitor.bpi
import org.aspectj.lang.JoinPoint

/**
 * The live room's video area: one display that shows the anchor's stream to the audience (player
 * [MPLiveStreamPlayer], on "MPLiveModel:event:joinRoomStream") or the camera to the anchor (pusher [MPLivePusher], once the
 * permissions are granted; it goes on air when the live is opened, and takes the beauty effects). The end of the live, or leaving the room, closes it through the
 * callback. The room's other events (joining the room's stream, music, ear return, mirror, camera, a
 * co-host's window [displayList] 1) go to [PreviewEventHandler] with the area's view.
 */
class MPLivePreview(
    activity: FragmentActivity,
    val model: MPLiveModel,
    private val callback: MPLivePreviewCallback,
    val player: Any? = null,
    val livePushService: MPLivePusher? = null,
) : ViewController(activity) {

    interface MPLivePreviewCallback {
        fun onPreviewReady()
        fun onDisplayCreated(displayHolder: PreviewDisplayHolder)
        fun onClose(isConfirmed: Boolean)
        fun onPreviewClosed()
        fun requestPermission(action: bpi<Unit>)
        fun onViewCreated(view: View)
    }

    /** The same callback under the audience screen's names; a click on the area goes to onClick. */
    interface Callback : MPLivePreviewCallback {
        fun onClick(view: View)
        fun onPlayStart(displayHolder: DisplayHolder)
        fun onRequestPermission(action: () -> Unit)
        fun onStart()
        fun onStop()
        override fun onPreviewReady() = onStart()
        override fun onDisplayCreated(displayHolder: PreviewDisplayHolder) = onPlayStart(displayHolder)
        override fun onPreviewClosed() = onStop()
        override fun requestPermission(action: bpi<Unit>) = onRequestPermission { action() }
        override fun onViewCreated(view: View) = view.setOnClickListener { onClick(it) }
    }

    /**
     * A display of the area: the view the stream plays into, and whether it plays; [type] 0 is the
     * anchor's, a higher one the co-host's entry of that key in customer_play_info ([streamData]).
     */
    open class DisplayHolder(val view: View) {
        var active = false
        var type = 0
        var streamData: JSONObject? = null
        var player: MPLiveStreamPlayer? = null
        var streamer: Streamer? = null
        var svgaView: SVGAImageView? = null
    }

    class PreviewDisplayHolder(view: View) : DisplayHolder(view)

    /** The pusher under the short names the event handler calls it by. */
    class Streamer(private val service: IMPLivePushService) {
        fun a(): IMPLiveEffectHandler? = service.effectHandler
        fun a(userId: String) = service.stopRemoteStream(userId)
        fun a(userId: String, view: View) = service.startRemoteStream(userId, view)
        fun a(view: View) = service.startPreviewLocalStream(view)
        fun a(url: String, id: Int, publish: Boolean) = service.startPlayBGM(url, id, publish)
        fun a(id: Int, listener: MPLivePusher.a) = service.setBGMPlayObserver(id, object : IMPLivePushService.BGMPlayObserver {
            override fun onStart(id: Int, errCode: Int) {}
            override fun onPlayProgress(id: Int, progressMs: Long, durationMs: Long) {}
            override fun onComplete(id: Int, errCode: Int) = listener.a(errCode)
        })
        fun a(enable: Boolean) {
            service.enableAudioEarMonitoring = enable
        }
        fun a(quality: Int) = service.setVideoQuality(quality)
        fun b(onlyAudio: Boolean) {
            service.muteLocalVideoStream = onlyAudio
        }
        fun b(url: String) = service.startLocalStream(url)
        fun b(rotation: Int) = service.setRenderRotation(rotation)
        fun c() = service.stopPreviewLocalStream()
        fun c(volume: Int) = service.setMusicVolume(volume)
        fun c(enable: Boolean) = service.setMirror(enable)
        fun d() = service.switchCamera()
        fun d(volume: Int) = service.setAudioCaptureVolume(volume)
        fun e() = service.stopLocalStream()
        fun e(id: Int) = service.stopPlayBGM(id)
        fun f(id: Int) = service.pausePlayBGM(id)
        fun g(id: Int) = service.resumePlayBGM(id)
    }

    private lateinit var display: PreviewDisplayHolder
    private lateinit var area: MPView
    private val eventHandler = PreviewEventHandler(this)
    val streamer: Streamer? = (livePushService as? IMPLivePushService)?.let { Streamer(it) }
    lateinit var displayList: List<PreviewDisplayHolder>
    lateinit var videoContainer: ViewGroup
    lateinit var previewContainer: View
    lateinit var chatView: View
    private var displayState = 0

    /** The area is in chat mode while the local camera shows in it (display state 3). */
    val isChatMode: Boolean get() = displayState == 3

    /** The area controls its own displays. */
    val previewController: MPLivePreview get() = this

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        area = MPView(getActivity(), R.layout.live_preview)
        val root = area.build(inflater, container)
        videoContainer = root.findViewById(R.id.live_preview_video_container)
        previewContainer = root.findViewById(R.id.live_preview_container)
        chatView = root.findViewById(R.id.live_preview_chat)
        display = PreviewDisplayHolder(root.findViewById(R.id.live_tx_cloud_video)).also {
            it.player = player as? MPLiveStreamPlayer
            it.streamer = streamer
        }
        val chat = PreviewDisplayHolder(root.findViewById(R.id.live_preview_chat_video)).also {
            it.type = 1
            it.player = player as? MPLiveStreamPlayer
            it.streamer = streamer
            it.svgaView = root.findViewById(R.id.live_preview_chat_svga)
        }
        displayList = listOf(display, chat)
        setRootView(root)
        callback.onViewCreated(root)
        return root
    }

    fun showHolder(holder: DisplayHolder) {
        holder.view.visibility = View.VISIBLE
        holder.svgaView?.visibility = View.VISIBLE
    }

    fun hideHolder(holder: DisplayHolder) {
        holder.view.visibility = View.GONE
        holder.svgaView?.visibility = View.GONE
    }

    fun setDisplayState(state: Int) {
        displayState = state
    }

    /** The anchor's video view back in the area (after the mini window held it). */
    fun attachVideoView(view: View) {
        videoContainer.removeAllViews()
        videoContainer.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun runWithPermission(action: () -> Unit) = callback.requestPermission(object : bpi<Unit> {
        override fun invoke() = action()
    })

    fun bindView(view: View) = callback.onViewCreated(view)

    fun bindHolder(holder: PreviewDisplayHolder) = callback.onDisplayCreated(holder)

    fun quitRoom(isConfirmed: Boolean) = callback.onClose(isConfirmed)

    /** The camera's picture into the anchor's display. */
    fun prepareLocalPreview() {
        streamer?.a(display.view)
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        model.addOnPropertyChangedListener(this)
        callback.onPreviewReady()
    }

    override fun doUpdate(sender: Any?, propertyName: String?) {
        eventHandler(area, sender ?: Unit, propertyName ?: return)
        when (propertyName) {
            "MPLiveModel:event:startLocalStream" -> if (livePushService is IMPLivePushService) {
                startPreview(this, getActivity(), display, ::showDisplay, null)
            }
            "MPLiveModel:event:startPublish" -> if (livePushService is IMPLivePushService) {
                livePushService.startLocalStream(model.getPushParams().getString("url") ?: return)
            }
            "MPLiveModel:event:liveEnd" -> callback.onClose(true)
            "MPLiveModel:event:exitRoom" -> callback.onClose(false)
            "fragment:onDestroyView" -> if (display.active) {
                display.active = false
                callback.onPreviewClosed()
            }
        }
    }

    private fun showDisplay() {
        display.active = true
        callback.onDisplayCreated(display)
    }

    override fun onHostDestroy(host: Activity) {
        model.removeOnPropertyChangedListener(this)
        super.onHostDestroy(host)
    }

    companion object {
        /** The camera's picture into [holder], then [done] (the body that ControllerAroundClosureC runs once the permissions are in). */
        @JvmStatic
        fun startPreview(preview: MPLivePreview, activity: Activity, holder: PreviewDisplayHolder, done: () -> Unit, joinPoint: JoinPoint?) {
            (preview.livePushService as IMPLivePushService).startPreviewLocalStream(holder.view)
            done()
        }
    }
}
