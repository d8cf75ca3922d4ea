package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.model.ImageModel
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper

/**
 * /js/chooseimages: the page has the user pick up to "count" (default 9) images in the app's picker (/image/select).
 * The answer lists the imported copies; each path carries the "mp:image_select" prefix, under which the web screen
 * serves a local image to the page (JsBridgePlugin.remapUri).
 */
class JsChooseImages : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        pickImagesForPage(activity, params?.get("count") as? Int ?: 9, callback)
    }
}

/** Opens the picker for at most [maxCount] images and answers the page with the picked images, or code -1. */
internal fun pickImagesForPage(activity: Activity, maxCount: Int, callback: CallBackFunction?) {
    startForPage(activity, ARouter.getInstance().build("/image/select").withInt("maxCount", maxCount)) { resultCode, _ ->
        if (resultCode != Activity.RESULT_OK) {
            callback?.onCallBack("{\"code\": -1}")
            return@startForPage
        }
        val images = JSONArray()
        for (image in ImageModel.getInstance().selectedImages) {
            images.add(JSONObject().fluentPut("path", "mp:image_select" + image.path).fluentPut("width", image.width)
                .fluentPut("height", image.height).fluentPut("size", image.size))
        }
        callback?.onCallBack(JSONObject().fluentPut("code", 1000).fluentPut("images", images).toJSONString())
    }
}

/** Starts the screen of [postcard] from the page's [activity]; its result goes to [onResult]. */
internal fun startForPage(activity: Activity, postcard: Postcard, onResult: AvoidOnResultHelper.ResultCallback) {
    LogisticsCenter.completion(postcard)
    AvoidOnResultHelper(activity).startForResult(Intent(activity, postcard.destination).putExtras(postcard.extras), onResult)
}
