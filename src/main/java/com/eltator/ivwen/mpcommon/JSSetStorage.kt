package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSON
import com.umeng.apm.monitor.GlobalKvStore
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Description： 保存本地缓存 (the counterpart of JSGetStorage): each param is kept as JSON text under its key.
 */
class JSSetStorage : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        params?.forEach { (key, value) -> GlobalKvStore.a(key, JSON.toJSONString(value)) }
        callback?.onCallBack("{\"code\": 1000}")
    }
}
