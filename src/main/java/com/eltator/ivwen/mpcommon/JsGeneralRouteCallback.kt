package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.RouterWrapper

/**
 * Opens the native page "path" (a route or an app link) with the string "params" and answers with what the page ends
 * with: its "callback_json" (as the pay and member screens end), else {"code": 1000} for RESULT_OK, {"code": -1} else.
 */
class JsGeneralRouteCallback : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val route = params?.get("path") as? String
        if (route.isNullOrEmpty()) {
            callback?.onCallBack("{\"code\": -1}")
            return
        }
        val bundle = Bundle()
        (params["params"] as? JSONObject)?.forEach { (k, v) -> bundle.putString(k, v?.toString()) }
        RouterWrapper.startActivityForResult(plugin.activity, route, bundle, AvoidOnResultHelper.ResultCallback { resultCode, data ->
            callback?.onCallBack(data?.getStringExtra("callback_json") ?: "{\"code\": ${if (resultCode == Activity.RESULT_OK) 1000 else -1}}")
        })
    }
}
