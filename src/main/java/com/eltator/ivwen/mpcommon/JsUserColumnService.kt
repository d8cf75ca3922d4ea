/*
 * Bridge handler that opens the /user/column route and passes the script's "userId" on as the
 * "author_id" extra.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class JsUserColumnService: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, map: Map<String, Any>?, callback: CallBackFunction?) {
        map ?: return
        // A null map or a missing userId returns without navigating, and the callback is never
        // answered.
        val userId = map["userId"]?.toString() ?: return
        ARouter.getInstance().build("/user/column").withString("author_id", userId).navigation()
    }
}
