package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Opens the native page "path" with the string "params" and answers once it is started.
 */
class JsGeneralRouteCallback : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val route = params?.get("path") as? String
        if (route.isNullOrEmpty()) {
            callback?.onCallBack("{\"code\": -1}")
            return
        }
        val postcard = ARouter.getInstance().build(route)
        (params["params"] as? JSONObject)?.forEach { (k, v) -> postcard.withString(k, v?.toString()) }
        postcard.navigation(plugin.activity)
        callback?.onCallBack("{\"code\": 1000}")
    }
}
