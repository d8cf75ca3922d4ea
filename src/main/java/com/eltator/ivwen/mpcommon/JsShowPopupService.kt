package com.eltator.ivwen.mpcommon

import android.app.AlertDialog
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/showpopup: a dialog with the page's "content"; the answer comes when it closes.
 */
class JsShowPopupService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        AlertDialog.Builder(activity)
            .setTitle(params?.get("title") as? String)
            .setMessage(params?.get("content") as? String)
            .setOnDismissListener { callback?.onCallBack("{\"code\": 1000}") }
            .show()
    }
}
