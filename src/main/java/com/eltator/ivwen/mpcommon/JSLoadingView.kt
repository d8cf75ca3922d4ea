/*
 * Shows or hides a loading indicator by sending a "showLoading" or "dismissLoading" message to the
 * plugin's mExplorerInterface.
 */
package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Description： 显示隐藏loading
 */
class JSLoadingView : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Null params send no message at all.
        params ?: return
        // A missing or non-Boolean "show" value, such as the string "true", counts as false and
        // dismisses the indicator.
        val show = params["show"] as? Boolean ?: false
        if (show) {
            plugin.mExplorerInterface.onMessage("showLoading","")
        } else {
            plugin.mExplorerInterface.onMessage("dismissLoading", null)
        }
    }
}
