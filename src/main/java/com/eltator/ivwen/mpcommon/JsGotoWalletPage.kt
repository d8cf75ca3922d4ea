package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Opens the user's wallet.
 */
class JsGotoWalletPage : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        ARouter.getInstance().build("/user/wallet").navigation(plugin.activity)
        callback?.onCallBack("{\"code\": 1000}")
    }
}
