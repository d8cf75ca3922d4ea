/*
 * Handles a bridge call that turns swipe-back on or off for the plugin's activity; activities that
 * are not an AbstractBaseActivity are left unchanged.
 */
package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class JSSetSwipeBackEnabled: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // A missing or non-boolean value counts as false, so it disables swipe-back.
        val enable = params?.get("enable") as? Boolean ?: false
        (plugin.activity as? AbstractBaseActivity)?.setSwipeBackEnabled(enable)
    }
}
