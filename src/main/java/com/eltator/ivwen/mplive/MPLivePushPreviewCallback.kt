package com.eltator.ivwen.mplive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.ui.MPLivePreview
import com.umeng.apm.monitor.bpi

/**
 * The anchor's video area as the push screen answers it: the camera showing hides the loading
 * view; the end of the live puts the live-over screen in place of the push screen, and leaving
 * closes the room.
 */
class MPLivePushPreviewCallback(
    private val fragment: MPLivePushFragment,
    inflater: LayoutInflater,
    savedInstanceState: Bundle?,
) : MPLivePreview.MPLivePreviewCallback {

    override fun onPreviewReady() {
    }

    override fun onDisplayCreated(displayHolder: MPLivePreview.PreviewDisplayHolder) {
        (fragment.activity as? MPLiveActivity)?.loadingView?.visibility = View.GONE
    }

    override fun onClose(isConfirmed: Boolean) {
        val activity = fragment.activity ?: return
        if (isConfirmed) {
            activity.supportFragmentManager.beginTransaction()
                .remove(fragment)
                .add(R.id.live_info_layout, MPLiveOverFragment.newInstance(JSONObject()), "live_over")
                .commit()
        } else {
            activity.finish()
        }
    }

    override fun onPreviewClosed() {
    }

    /** The camera and microphone were asked for when the push screen resumed; the action runs. */
    override fun requestPermission(action: bpi<Unit>) {
        action()
    }

    override fun onViewCreated(view: View) {
    }
}
