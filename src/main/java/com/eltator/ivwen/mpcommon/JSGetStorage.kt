package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.GlobalKvStore

/**
 * Description： 获取本地缓存信息
 */
class JSGetStorage : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        if (null != params && params.containsKey("keys")) {
            val result = JSONObject()
            (params["keys"] as? JSONArray)?.forEach {
                // Each key maps to the value of GlobalKvStore.a for it, parsed with JSON.parse, so text that
                // is not valid JSON makes this throw.
                result[it.toString()] = JSON.parse(GlobalKvStore.a(it.toString()))
            }
            callback?.onCallBack(result.toJSONString())
        } else {
            // Missing params or keys still get an empty object back, so the caller always receives
            // a reply.
            callback?.onCallBack(JSONObject().toJSONString())
        }
    }
}
