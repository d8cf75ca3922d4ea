package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.umeng.UmengTracker

/**
 * /js/traceumeng: a Umeng event of the page ("event", with its values in "data"), tracked as the app's own Umeng
 * events are.
 */
class JsUMengTraceService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val event = params?.get("event") as? String ?: return
        UmengTracker.track(event, (params["data"] as? JSONObject)?.innerMap)
        callback?.onCallBack("{\"code\": 1000}")
    }
}
