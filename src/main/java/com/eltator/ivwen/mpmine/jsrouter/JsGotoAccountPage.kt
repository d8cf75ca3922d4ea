package com.eltator.ivwen.mpmine.jsrouter

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/gotoaccountpage: an H5 page asks for the signed-in user's profile editor (/user/account).
 */
class JsGotoAccountPage : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?,
                    callback: CallBackFunction?) {
        ARouter.getInstance().build("/user/account").navigation()
    }
}
