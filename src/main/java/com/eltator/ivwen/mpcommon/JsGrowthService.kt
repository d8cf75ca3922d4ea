package com.eltator.ivwen.mpcommon

import com.umeng.apm.monitor.aqn
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Growth event of the page.
 */
class JsGrowthService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Logged only: the analytics SDKs are not in this build.
        aqn.d("JsGrowthService", params.toString())
        callback?.onCallBack("{\"code\": 1000}")
    }
}
