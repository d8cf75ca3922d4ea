package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/saveimage: saving the page's images to the gallery.
 */
class JsMpImagesSave : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Saving to the gallery is not available here, so the page is told it failed.
        callback?.onCallBack("{\"code\": -1}")
    }
}
