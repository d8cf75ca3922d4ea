package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/downloadvideo: saving a video of the page.
 */
class JSDownloadVideo : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Downloads to the gallery are not available here, so the page is told it failed.
        callback?.onCallBack("{\"code\": -1}")
    }
}
