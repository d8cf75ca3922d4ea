package com.eltator.ivwen.mpcommon

import android.view.View
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Turns the web view's over-scroll bounce on or off ("canBounces").
 */
class JSScrollViewCanBounces : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val canBounces = params?.get("canBounces") as? Boolean ?: true
        plugin.webView?.view?.overScrollMode = if (canBounces) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
        callback?.onCallBack("{\"code\": 1000}")
    }
}
