package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Hides the host's navigation mask.
 */
class JSControlNaviMaskViewHide : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        plugin.mExplorerInterface?.onMessage("controlNaviMaskView", "true")
        callback?.onCallBack("{\"code\": 1000}")
    }
}
