package com.eltator.ivwen.mpcommon

import android.app.AlertDialog
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/showalert: a dialog with "title", "message" and the "buttons"; the answer is the tapped button's index.
 */
class JsAlertService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        val buttons = (params?.get("buttons") as? JSONArray)?.map { it.toString() }?.takeIf { it.isNotEmpty() } ?: listOf("确定")
        val builder = AlertDialog.Builder(activity)
            .setTitle(params?.get("title") as? String)
            .setMessage(params?.get("message") as? String)
        builder.setPositiveButton(buttons[0]) { _, _ -> callback?.onCallBack("{\"index\": 0}") }
        if (buttons.size > 1) {
            builder.setNegativeButton(buttons[1]) { _, _ -> callback?.onCallBack("{\"index\": 1}") }
        }
        builder.show()
    }
}
