package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mplive.core.IMPLivePushService
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.tencent.rtmp.ui.TXCloudVideoView
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.azr
import com.umeng.apm.monitor.azs
import com.umeng.apm.monitor.bpi
import org.aspectj.lang.JoinPoint

/**
 * The live room's video area: one display that shows the anchor's stream to the audience (player
 * [azr], on "MPLiveModel:event:load") or the camera to the anchor (pusher [azs], once the
 * permissions are granted; it goes on air when the live is opened, and takes the beauty effects). The end of the live, or leaving the room, closes it through the
 * callback.
 */
class MPLivePreview(
    activity: FragmentActivity,
    val model: MPLiveModel,
    private val callback: MPLivePreviewCallback,
    val player: Any? = null,
    val livePushService: azs? = null,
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

    /** A display of the area: the view the stream plays into, and whether it plays. */
    open class DisplayHolder(val view: View) {
        var active = false
    }

    class PreviewDisplayHolder(view: View) : DisplayHolder(view)

    private lateinit var display: PreviewDisplayHolder

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        val root = FrameLayout(container.context)
        val videoView = TXCloudVideoView(container.context)
        root.addView(videoView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        display = PreviewDisplayHolder(videoView)
        setRootView(root)
        callback.onViewCreated(root)
        return root
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        model.addOnPropertyChangedListener(this)
        callback.onPreviewReady()
    }

    override fun doUpdate(sender: Any?, propertyName: String?) {
        when (propertyName) {
            "MPLiveModel:event:load" -> if (player is azr) {
                val url = model.liveInfo().getJSONObject("url")?.getJSONObject("flv")?.getString("medium") ?: return
                player.a(url, display.view)
                showDisplay()
            }
            "MPLiveModel:event:startLocalStream" -> if (livePushService is IMPLivePushService) {
                startPreview(this, getActivity(), display, ::showDisplay, null)
            }
            "MPLiveModel:event:startPublish" -> if (livePushService is IMPLivePushService) {
                livePushService.startLocalStream(model.getPushParams().getString("url") ?: return)
            }
            "MPLiveModel:event:effect" -> if (livePushService is IMPLivePushService && sender != null) {
                livePushService.effectHandler?.handleEffect(sender)
            }
            "MPLiveModel:event:setMirror" -> if (livePushService is IMPLivePushService && sender is Boolean) {
                livePushService.setMirror(sender)
            }
            "MPLiveModel:event:switchCamera" -> if (livePushService is IMPLivePushService) {
                livePushService.switchCamera()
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
