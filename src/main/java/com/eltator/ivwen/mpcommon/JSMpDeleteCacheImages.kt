package com.eltator.ivwen.mpcommon

import java.io.File
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction

/**
 * Deletes the images the page had the app cache for upload.
 */
class JSMpDeleteCacheImages : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val context = plugin.activity ?: mContext ?: return
        File(context.cacheDir, "mp_images").deleteRecursively()
        callback?.onCallBack("{\"code\": 1000}")
    }
}
