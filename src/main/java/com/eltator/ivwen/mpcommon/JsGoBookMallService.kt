/*
 * Opens the routed "/mpbook/shop" page and passes the call's "url" parameter on as a string extra.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class JsGoBookMallService: BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // A missing or non-string url becomes null through the safe cast and is passed to
        // withString unchanged.
        var url = params?.get("url") as? String
        ARouter.getInstance()
            .build("/mpbook/shop")
            .withString("url", url)
            .navigation()
    }
}
