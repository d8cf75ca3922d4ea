package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.mplogin.service.OneKeyBindHelper

/**
 * /js/gotobindphonepage: binds a phone to the signed-in user the way the app's other screens do (one-key binding,
 * else the phone binding screen), and answers the page once the phone is bound.
 */
class JSBindPhone : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        OneKeyBindHelper.bindPhone(activity) { callback?.onCallBack("{\"code\": 1000}") }
    }
}
