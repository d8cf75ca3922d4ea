package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/gotobindphonepage: the phone binding screen.
 */
class JSBindPhone : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // The phone binding screen has no route in this build, so the page is told it failed.
        callback?.onCallBack("{\"code\": -1}")
    }
}
