/*
 * Handles a bridge call from web content by finding an Activity and handing the call's parameters,
 * as a JSON object, to ArticleCommentGuard.guard.
 */
package com.eltator.ivwen.editor.service.jsrouter

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.utils.ArticleCommentGuard
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.router.service.ContextService

class JSUserPaid : BaseBridgeService() {


    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        // Uses mContext when it is an Activity, else the routed service's top activity; with
        // neither, the call silently ends.
        val activity = if (mContext is Activity) {
            mContext as? Activity
        } else {
            (ARouter.getInstance().build("/foundation/context")
                    .navigation() as ContextService).topActivity
        } ?: return
        // A null params map becomes an empty JSON object.
        ArticleCommentGuard.guard(activity, JSONObject(params ?: emptyMap<String, Any>()))
    }
}
