package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/customtakphoto: taking a photo for the page.
 */
class JSTakePhoto : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // No camera screen has a route in this build, so the page is told it failed.
        callback?.onCallBack("{\"code\": -1}")
    }
}
