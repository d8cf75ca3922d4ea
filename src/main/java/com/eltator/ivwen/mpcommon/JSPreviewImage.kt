/*
 * Opens an image preview on the current FragmentActivity, handing the "images" JSONArray over as
 * JSON text with a start position and a download flag.
 */
package com.eltator.ivwen.mpcommon

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Description： 预览图片
 */
class JSPreviewImage : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Missing or non-Int values fall back, position to -1 and enable_download to 1; position
        // is not checked against the array size.
        val query = params?.get("position") as? Int ?: -1
        val data = params?.get("images") as? JSONArray
        val enableDownload = params?.get("enable_download") as? Int ?: 1
        // An absent or empty image list, or a top activity that is not a FragmentActivity, shows
        // nothing.
        if (null != data && data.isNotEmpty()) {
            (ActivityStack.currentActivity() as? FragmentActivity)?.let {
                ImagePreviewWrapper(it).showWithActivity(false, data.toJSONString(), query, false, enableDownload, "", "", "")
            }
        }
    }
}
