/*
 * Routes to "/edit/preview/video" through ARouter, passing "video_url" as the url extra and
 * is_youku as false.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * @Description: 预览视频
 */
class JSPreviewVideo : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        if (null != params && params.containsKey("video_url")) {
            // The cast to String throws when video_url is present but holds a non-String value.
            ARouter.getInstance().build("/edit/preview/video")
                    .withString("url", params["video_url"] as String)
                    .withBoolean("is_youku", false)
                    .navigation()
        }
    }
}
