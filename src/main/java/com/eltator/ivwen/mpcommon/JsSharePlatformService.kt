package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/sharetoplatform: sharing straight to one platform.
 */
class JsSharePlatformService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // The share SDKs are not in this build, so the page is told it failed.
        callback?.onCallBack("{\"code\": -1}")
    }
}
