package com.eltator.ivwen.mpcommon

import com.umeng.apm.monitor.AppLog
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * GrowingIO event of the page.
 */
class JsGrowingIOTraceService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Logged only: the analytics SDKs are not in this build.
        AppLog.d("JsGrowingIOTraceService", params.toString())
        callback?.onCallBack("{\"code\": 1000}")
    }
}
