package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/checkjsapi: tells the page which of the actions in "apis" the app can handle.
 */
class JsCheckService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val result = JSONObject()
        (params?.get("apis") as? JSONArray)?.forEach {
            val action = it.toString()
            result[action] = try {
                LogisticsCenter.completion(ARouter.getInstance().build("/js/$action"))
                true
            } catch (e: Exception) {
                false
            }
        }
        callback?.onCallBack(result.toJSONString())
    }
}
