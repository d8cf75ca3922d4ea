package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.GrowThService

/**
 * /js/tracegrowth: a growth event of the page ("view_name", "click_name", optional "ext"), kept by the app's growth
 * tracker for its next upload, as the app's screens track theirs.
 */
class JsGrowthService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val viewName = params?.get("view_name") as? String ?: return
        val clickName = params["click_name"] as? String ?: return
        val ext = params["ext"]?.toString()
        if (ext == null) GrowThService.getInstance().a(viewName, clickName) else GrowThService.getInstance().a(viewName, clickName, ext)
        callback?.onCallBack("{\"code\": 1000}")
    }
}
