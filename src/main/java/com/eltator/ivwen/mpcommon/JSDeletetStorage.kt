/*
 * Bridge handler that passes the string form of each element of the "keys" JSONArray in params to
 * GlobalKvStore.e, one call per element.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.GlobalKvStore

/**
 * Description： 清除本地缓存
 */
class JSDeletetStorage: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Null params, no "keys" entry or a non-JSONArray value do nothing, and the callback is
        // never invoked in any case.
        if (null != params && params.containsKey("keys")) {
            (params["keys"] as? JSONArray)?.forEach {
                GlobalKvStore.e(it.toString())
            }
        }
    }
}
