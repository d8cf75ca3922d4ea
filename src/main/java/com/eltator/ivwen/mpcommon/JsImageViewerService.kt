package com.eltator.ivwen.mpcommon

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/gotoimagesviewerpage: the page's "images" shown in the app's image viewer over the web screen, from "position"
 * (as the page's previewImage call does).
 */
class JsImageViewerService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val images = params?.get("images") as? JSONArray
        if (images.isNullOrEmpty()) return
        val activity = plugin.activity as? FragmentActivity ?: return
        ImagePreviewWrapper(activity).showWithActivity(false, images.toJSONString(), params["position"] as? Int ?: 0,
            false, 1, "", "", "")
    }
}
