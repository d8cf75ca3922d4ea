/*
 * Shows a loading indicator for a bridge call, with an optional title and auto-hide time read from
 * params. It fetches HuderService, stores it in the companion for JsHideLoading, then picks an
 * activity and shows progress there.
 */
package com.eltator.ivwen.home.service.jsrouter

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.home.service.HuderService
import com.eltator.ivwen.router.service.ContextService

class JsShowLoading : BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val title = params?.get("title") as? String?
        val autoHideTime = (params?.get("autoHideTime") as? Number)?.toLong()
        mHuderService = ARouter
                .getInstance()
                .navigation(HuderService::class.java)
        // Uses mContext when it is an Activity, otherwise the router's top activity; if neither
        // exists, nothing is shown.
        val activity =
            if (mContext != null && mContext is Activity) {
                mContext as? Activity
            } else {
                (ARouter.getInstance()
                        .build("/foundation/context")
                        .navigation() as ContextService)
                        .topActivity
            } ?: return
        if (!activity.isFinishing) {
            mHuderService?.hudProgress(activity, title, autoHideTime)
        }
    }

    companion object {
        /**
         * Shared with JsHideLoading; each show call replaces it.
         */
        var mHuderService: HuderService? = null
    }

}
