package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Hands the page's navigation bar settings to the host screen.
 */
class JSCustomNavBar : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // The host screen shows it (its onExplorerMessage); a host that doesn't know the message ignores it.
        plugin.mExplorerInterface?.onMessage("customNavBar", JSONObject(params ?: emptyMap<String, Any>()).toJSONString())
        callback?.onCallBack("{\"code\": 1000}")
    }
}
