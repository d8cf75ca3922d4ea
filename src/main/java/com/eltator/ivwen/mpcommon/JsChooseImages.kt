package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpbook.service.PickMediaService

/**
 * /js/chooseimages: the page has the user pick up to "count" (default 9) images in the app's picker (/image/select),
 * through the media picker service (/tools/pickMedia).
 * The answer lists the imported copies; each path carries the "mp:image_select" prefix, under which the web screen
 * serves a local image to the page (JsBridgePlugin.remapUri).
 */
class JsChooseImages : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        pickImagesForPage(activity, params?.get("count") as? Int ?: 9, callback)
    }
}

/** Has the media picker (/tools/pickMedia) pick at most [maxCount] images and answers the page with them, or code -1. */
internal fun pickImagesForPage(activity: Activity, maxCount: Int, callback: CallBackFunction?) {
    (ARouter.getInstance().build("/tools/pickMedia").navigation() as PickMediaService).pickMedias(activity, maxCount)
        .subscribe({ picked ->
            val images = JSONArray()
            for (image in picked) {
                images.add(JSONObject().fluentPut("path", "mp:image_select" + image.path).fluentPut("width", image.width)
                    .fluentPut("height", image.height).fluentPut("size", image.size))
            }
            callback?.onCallBack(JSONObject().fluentPut("code", 1000).fluentPut("images", images).toJSONString())
        }, { callback?.onCallBack("{\"code\": -1}") })
}

/** Starts the screen of [postcard] from the page's [activity]; its result goes to [onResult]. */
internal fun startForPage(activity: Activity, postcard: Postcard, onResult: AvoidOnResultHelper.ResultCallback) {
    LogisticsCenter.completion(postcard)
    AvoidOnResultHelper(activity).startForResult(Intent(activity, postcard.destination).putExtras(postcard.extras), onResult)
}
