/*
 * Handles a bridge call from web content that uploads a list of images for a SKU and reports the
 * outcome through the callback. The JSON image array is parsed into YPUploadImageInfo items and
 * passed to UploadMediaService, looked up through ARouter. The Rx stream's terminal event decides
 * the reply. Completion sends code 1000 with the URL list held by ImageUploadService. An error
 * sends code 1002 with the error message and that same list.
 */
package com.eltator.ivwen.mpcommon

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mpbook.service.ImageUploadService
import com.eltator.ivwen.mpbook.service.UploadMediaService
import com.eltator.ivwen.mpcommon.bean.image.YPUploadImageInfo
import com.umeng.apm.monitor.AppLog
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.LinkedList

class JsMpImagesUpload : BaseBridgeService() {
    override fun go(
        plugin: BridgeCompatPlugin,
        path: String,
        params: Map<String, Any>?,
        callback: CallBackFunction?
    ) {
        AppLog.d("JsRouterService", "JS_MP_IMAGE_UPLOAD params is: $params " + " and path is: $path")

        // The request must carry "images" as a JSONArray and "sku_id" as an Int, because both
        // casts depend on it.
        val imagesString = params?.get("images") as JSONArray
        val skuId = params["sku_id"] as Int

        // Serializing and then parsing turns the loose array into typed items. If the result is
        // null, nothing is uploaded and the callback is never called.
        val imageList = JSONObject.parseArray(imagesString.toJSONString(), YPUploadImageInfo::class.java)

        val uploadedList = LinkedList<YPUploadImageInfo>()
        imageList?.let {
            ARouter.getInstance().navigation(UploadMediaService::class.java)
                .uploadMpMedias(it, skuId.toString())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val returnObject = JSONObject()
                    returnObject.put("code", 1000)
                    returnObject.put("message", "complete")
                    returnObject.put("data", JSONObject.toJSON(it))

                    uploadedList.add(it)

                    returnObject.toJSONString()
                }, {
                    val errorObject = JSONObject()
                    errorObject.put("code", 1002)
                    errorObject.put("message", it.message)
                    // A failure still reports imagesWithUrls from the shared ImageUploadService,
                    // so the page gets whatever URLs that service holds at that moment alongside
                    // the message.
                    errorObject.put("data", ImageUploadService.getInstance().imagesWithUrls)
                    val error = errorObject.toJSONString()
                    callback?.onCallBack(error)
                    AppLog.d("JsRouterService", it.message)
                }, {
                    // Only one of the error and completion handlers runs, so the page gets a
                    // single reply. The per-item results seen above are never sent to it.
                    val imageUploadService = ImageUploadService.getInstance()
                    val images = imageUploadService.imagesWithUrls

                    val returnObject = JSONObject()
                    returnObject.put("code", 1000)
                    returnObject.put("message", "complete")
                    returnObject.put("data", images)
                    val result = returnObject.toJSONString()
                    callback?.onCallBack(result)
                })

        }
    }
}
