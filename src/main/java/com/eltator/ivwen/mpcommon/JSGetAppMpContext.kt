/*
 * Answers a bridge call with a JSON object whose only field, MPCONTEXT, holds
 * AppService.constructHeaderContext(); path and params are ignored.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.service.AppService

/**
 * Description 获取应用的 MPCONTEXT
 */
class JSGetAppMpContext: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val result = JSONObject().apply {
            put("MPCONTEXT", AppService.constructHeaderContext())
        }
        // With a null callback the object is still built, but no reply is sent.
        callback?.onCallBack(result.toJSONString())
    }
}
