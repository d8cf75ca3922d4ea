package com.eltator.ivwen.mpcommon

import java.io.File
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mptools.FileUtils

/**
 * /js/webfont: the local path of a downloaded font ("name") in the app's font folder (where queryFonts looks), or an
 * empty answer.
 */
class JSWebFont : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val name = params?.get("name") as? String
        val context = plugin.activity ?: mContext ?: return
        val file = if (name.isNullOrEmpty()) null else File(FileUtils.getFontFilePath(context, name))
        callback?.onCallBack(if (file != null && file.exists()) "{\"path\": \"${file.absolutePath}\"}" else "{}")
    }
}
