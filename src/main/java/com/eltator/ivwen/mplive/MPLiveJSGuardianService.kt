/*
 * Handles a bridge call by starting MPLiveActivity with the guardian event action, copying the
 * left_free_barrage_count param as an Int extra when it is present.
 */
package com.eltator.ivwen.mplive

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class MPLiveJSGuardianService : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // With no host activity the call does nothing, and the callback is never invoked.
        val context = plugin.activity ?: return
        val intent = android.content.Intent(context, MPLiveActivity::class.java)
        intent.action = "MPLiveModel:event:room:guardian"
        if (null != params) {
            if (params.containsKey("left_free_barrage_count")) {
                intent.putExtra("left_free_barrage_count", (params["left_free_barrage_count"] as Int))
            }
        }
        context.startActivity(intent)
    }
}
