/*
 * Opens the circle detail screen through ARouter when the bridge passes a circleId, handing it on
 * as a string extra; no callback is ever sent.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class JsCircleHomeService : BaseBridgeService() {

    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        // Only an Int passes the cast; if circleId is absent or has another type, nothing happens.
        // For example, 42 becomes circle_id "42".
        val circleId = params?.get("circleId") as? Int
        if (circleId != null) {
            ARouter.getInstance().build("/circle/detail")?.withString(
                "circle_id",
                circleId.toString()
            )?.navigation()
        }
    }
}
