/*
 * Handles a bridge call that sets the screen orientation of the current top activity, which it
 * looks up through the router's "/foundation/context" service. It reads the "orientation" string
 * from params and sets requestedOrientation from it; the callback is not called.
 */
package com.eltator.ivwen.mpcommon

import android.content.pm.ActivityInfo
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.router.service.ContextService

class JSSetScreenOrientation: BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        val activity = (ARouter.getInstance().build("/foundation/context").navigation() as ContextService).topActivity
        // The cast accepts null, but a value that is not a string throws here.
        val orientation = params?.get("orientation") as String?
        if(activity!=null&&!TextUtils.isEmpty(orientation)) {
            if(orientation == "portrait"){
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }else if(orientation == "landscape"){
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }else{
                // Any other non-empty value, such as "auto", falls back to portrait.
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

}
