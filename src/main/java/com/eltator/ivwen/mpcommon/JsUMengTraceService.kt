package com.eltator.ivwen.mpcommon

import com.umeng.apm.monitor.aqn
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Umeng event of the page ("event", "data").
 */
class JsUMengTraceService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Logged only: the Umeng SDK is not in this build.
        aqn.d("JsUMengTraceService", params.toString())
        callback?.onCallBack("{\"code\": 1000}")
    }
}
