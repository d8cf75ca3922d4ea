package com.eltator.ivwen.mpcommon

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.model.ImageSelectModel
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.umeng.apm.monitor.ConfigStore

/**
 * /js/mpimagesselect: the print shop page has the user pick the images of a product ("sku_id") in the print picker
 * (/image/select/print) under the page's rules: "jsonImage" (counts, sizes, compression: JSONImageModel) and "jsonUi"
 * (the picker's texts). The rules are kept for the product, where mpImagesUpload's work-making reads them; the answer
 * lists the imported print items (ImageItem), or code -1 when the user left the picker.
 */
class JsChooseImagesForYp : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        val skuId = params?.get("sku_id")?.toString() ?: return
        val jsonImage = jsonText(params["jsonImage"]) ?: return
        val jsonUi = jsonText(params["jsonUi"]) ?: return
        ConfigStore.a().a(skuId + "APP_PICK_IMAGE_FOR_MP_IMAGE", jsonImage)
        startForPage(activity, ARouter.getInstance().build("/image/select/print").withString("jsonUi", jsonUi)
            .withString("jsonImage", jsonImage)) { resultCode, _ ->
            val answer = JSONObject()
            if (resultCode == Activity.RESULT_OK) {
                answer["code"] = 1000
                answer["data"] = ImageSelectModel.getInstance().selectedItems
            } else {
                answer["code"] = -1
            }
            callback?.onCallBack(answer.toJSONString())
        }
    }

    /** The page may send the rules as JSON text or as an object. */
    private fun jsonText(value: Any?): String? = value as? String ?: value?.let { JSON.toJSONString(it) }
}
