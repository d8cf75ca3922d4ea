/*
 * Bridge handler that shows the script's "title" as a toast through ErrorToast and then answers
 * the callback with code 1000.
 */
package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.mpfoundation.net.ErrorToast

class JsToastService: BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, map: Map<String, Any>?, callback: CallBackFunction?) {
        val title = map?.get("title") as? String
        // A missing, non-string or blank title shows nothing and leaves the callback unanswered.
        if (!title.isNullOrBlank()) {
            ErrorToast.showToast(mContext, title)
            callback?.onCallBack("{\"code\": 1000}")
        }
    }
}
