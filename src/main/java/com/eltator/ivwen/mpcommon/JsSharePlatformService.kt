package com.eltator.ivwen.mpcommon

import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.logic.ShareManager
import com.umeng.apm.monitor.MPShareListener

/**
 * /js/sharetoplatform: shares the page's "title", "brief", "image" and "url" ("type", link by default) straight to
 * the "platform" it names, as the share board does for a tapped item; the answer is the platform on success, else
 * the share's error code (-1 when cancelled).
 */
class JsSharePlatformService : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        val data = MPShareData(params?.get("title") as? String, params?.get("brief") as? String, params?.get("image") as? String,
            params?.get("url") as? String, null, params?.get("type") as? String, params?.get("platform") as? String)
        ShareManager.getInstance().share(activity, data, object : MPShareListener {
            override fun onSuccess(shareData: MPShareData) {
                callback?.onCallBack("{\"platform\": \"${shareData.medium}\"}")
            }

            override fun onCancel() {
                callback?.onCallBack("{\"code\": -1}")
            }

            override fun onError(code: Int) {
                callback?.onCallBack("{\"code\": $code}")
            }
        })
    }
}
