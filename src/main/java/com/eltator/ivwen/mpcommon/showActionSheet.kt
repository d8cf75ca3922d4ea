package com.eltator.ivwen.mpcommon

import android.app.AlertDialog
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * /js/showactionsheet: a list of the page's "items"; the answer is the tapped item's index, or -1
 * when the sheet is cancelled.
 */
class showActionSheet : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        val items = (params?.get("items") as? JSONArray)?.map { it.toString() }?.toTypedArray() ?: return
        AlertDialog.Builder(activity)
            .setTitle(params["title"] as? String)
            .setItems(items) { _, which -> callback?.onCallBack("{\"index\": $which}") }
            .setOnCancelListener { callback?.onCallBack("{\"index\": -1}") }
            .show()
    }
}
