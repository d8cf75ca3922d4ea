/*
 * Finishes the top activity held by the ContextService found through ARouter. The "animation"
 * param chooses between a plain finish and removing the activity from the service's stack list
 * before finishing it. The callback is never invoked.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.router.service.ContextService

/**
 * 退出当前页
 *
 */
class JsExitCurrentPage : BaseBridgeService() {

    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        // The plain cast throws unless the route resolves to a ContextService.
        val mService = ARouter.getInstance().build("/foundation/context").navigation() as ContextService
        // A missing or non-Boolean value takes the same path as true.
        val animation = params?.get("animation") as? Boolean
        if (animation != null) {
            if (animation) {
                mService.topActivity?.finish()
            } else {
                val topActivity = mService.topActivity
                if (topActivity != null) {
                    // With animation false, the activity is taken out of stackActivityList before
                    // finish.
                    mService.stackActivityList.remove(topActivity)
                    topActivity?.finish()
                }
            }
        } else {
            mService.topActivity?.finish()
        }
    }
}
