/*
 * Opens the article picking screen through the router and logs the call. It passes "from" (default
 * empty) and "share" (default 0) from params, and sends no callback.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.AppLog

/*
* 打开文章选择页
 */
class JsArticlePick : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val from = params?.get("from") as? String ?: ""
        // share must arrive as an Int; a Long or Double value falls back to 0.
        val share = params?.get("share") as? Int ?: 0
        AppLog.d("JsRouterService", "JsArticlePick params is: $params  and path is: $path")

        ARouter.getInstance().build("/article/pick")
                .withString("from", from)
                .withInt("share", share)
                .navigation()
    }
}
