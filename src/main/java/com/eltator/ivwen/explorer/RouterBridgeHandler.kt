/*
 * Takes a message from the JS side, parses it into BridgeData and prefixes its action with "/js/"
 * to form an ARouter path. The payload and callback are handed to whatever BaseBridgeService that
 * path resolves to. Parse and routing exceptions are caught and only printed, so on failure the
 * callback is never called from here.
 */
package com.eltator.ivwen.explorer

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.apm.monitor.AppLog

/**
 * 实际业务逻辑处理
 */
class RouterBridgeHandler : BridgeHandler {

    override fun handler(plugin: BridgeCompatPlugin, data: String?, function: CallBackFunction?) {
        AppLog.d("handleResponseData handler data is", data.toString())
        try {
            val bridgeData = BridgeData.parse(data)
            handleResponseData(plugin, bridgeData, function)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleResponseData(plugin: BridgeCompatPlugin, data: BridgeData?, function: CallBackFunction?) {
        // Logs whether the parsed data is null: "true" means null.
        AppLog.d("handleResponseData and action is", (data == null).toString())
        if (data != null && !TextUtils.isEmpty(data.action)) {
            AppLog.d("handleResponseData and action is", data.action)
            try {
                // JS端过来的 📮 都统一加上前缀 | 这里只处理 /js 开头的 ｜
                val path = "$JS_ROUTER_PRE${data.action}"
                // The cast with as? gives null when nothing is routed or the target is not a
                // BaseBridgeService, and then go is skipped.
                val service = ARouter.getInstance().build(path).navigation() as? BaseBridgeService
                // The path is rebuilt the same way, so an action "share" reaches go as
                // "/js/share".
                service?.go(plugin, JS_ROUTER_PRE + data.action, data.params, function)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val JS_ROUTER_PRE = "/js/"
    }
}
