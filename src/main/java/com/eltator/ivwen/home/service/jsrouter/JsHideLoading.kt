/*
 * Dismisses the loading indicator that JsShowLoading opened, using the HuderService it shared.
 */
package com.eltator.ivwen.home.service.jsrouter

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class JsHideLoading : BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        // Nothing happens until a show call has set the shared service.
        JsShowLoading.mHuderService?.dismissHuder()
    }
}
