package com.eltator.ivwen.mpcommon

import android.app.AlertDialog
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/articleauditshowdialog: tells the author why the article is under review ("title", "content").
 */
class JsAuditDialogBlueVService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        AlertDialog.Builder(activity)
            .setTitle(params?.get("title") as? String)
            .setMessage(params?.get("content") as? String)
            .setPositiveButton("知道了") { _, _ -> callback?.onCallBack("{\"code\": 1000}") }
            .show()
    }
}
