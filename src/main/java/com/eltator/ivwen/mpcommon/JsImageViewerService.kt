package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/gotoimagesviewerpage: the image viewer.
 */
class JsImageViewerService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // The image viewer has no route for the page in this build, so the page is told it failed.
        callback?.onCallBack("{\"code\": -1}")
    }
}
