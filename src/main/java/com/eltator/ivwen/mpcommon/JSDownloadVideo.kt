package com.eltator.ivwen.mpcommon

import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.mpui.video.VideoDownloadDialog

/**
 * /js/downloadvideo: saves the page's video ("video_url") to the phone with the app's download dialog, as the video
 * screens do; the page hears code 1000 once the download has begun, or code -1 without an address.
 */
class JSDownloadVideo : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity as? FragmentActivity ?: return
        val url = params?.get("video_url") as? String
        if (url.isNullOrBlank()) {
            callback?.onCallBack("{\"code\": -1}")
            return
        }
        VideoDownloadDialog().setVideoUrl(url).show(activity.supportFragmentManager, "VideoDownloadDialog")
        callback?.onCallBack("{\"code\": 1000}")
    }
}
