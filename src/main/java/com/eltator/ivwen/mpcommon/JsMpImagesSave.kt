package com.eltator.ivwen.mpcommon

import android.net.Uri
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.GalleryUtils
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import java.io.File

/**
 * /js/saveimage: saves the page's images ("images", their addresses) to the phone's album, as the image viewer saves
 * one: each into the camera folder under a new name, then handed to the media scanner. When all are done the page
 * hears code 1000 with the saved files ("paths"), or code -1 when one could not be fetched.
 */
class JsMpImagesSave : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val context = plugin.activity ?: mContext ?: return
        val urls = (params?.get("images") as? JSONArray)?.map { it.toString() } ?: return
        val saved = JSONArray()
        var failed = false
        var left = urls.size
        if (left == 0) callback?.onCallBack(JSONObject().fluentPut("code", 1000).fluentPut("paths", saved).toJSONString())
        for (url in urls) {
            val target = File(FileUtils.getCameraDirPath("Camera", context) + CryptoUtils.generateUuid() + "." + FileUtils.getFileExtension(url))
            ImageLoader.download(Uri.parse(url), target, context, object : FetchImageListener<File> {
                override fun onSuccess(t: File) {
                    GalleryUtils.scanFile(context, t.absolutePath)
                    saved.add(t.absolutePath)
                    done()
                }

                override fun onFail() {
                    failed = true
                    done()
                }

                private fun done() {
                    if (--left > 0) return
                    callback?.onCallBack(if (failed) "{\"code\": -1}" else JSONObject().fluentPut("code", 1000).fluentPut("paths", saved).toJSONString())
                }
            })
        }
    }
}
