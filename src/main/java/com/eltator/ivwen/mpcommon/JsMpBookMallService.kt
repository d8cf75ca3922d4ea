package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Opens the photo book shop on the page's "url".
 */
class JsMpBookMallService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val url = params?.get("url") as? String
        ARouter.getInstance().build("/mpbook/shop").withString("url", url).navigation(plugin.activity)
        callback?.onCallBack("{\"code\": 1000}")
    }
}
