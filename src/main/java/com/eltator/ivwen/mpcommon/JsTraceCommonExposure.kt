package com.eltator.ivwen.mpcommon

import com.umeng.apm.monitor.aqn
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Exposure tracking of a page element.
 */
class JsTraceCommonExposure : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Logged only: the analytics SDKs are not in this build.
        aqn.d("JsTraceCommonExposure", params.toString())
        callback?.onCallBack("{\"code\": 1000}")
    }
}
