/*
 * Opens the page at route "/web/music" with the "url" value from the bridge call. A missing or
 * non-string url is passed on as null, and no callback is sent.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

class JsOpenMusicPlayer : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val url = params?.get("url") as? String
        ARouter.getInstance().build("/web/music").withString("url", url).navigation()
    }
}
