/*
 * Sends web-page links and local image files to DingTalk through its share SDK. One IDDShareApi is
 * built with the service and shared by both share methods. Each method first checks isDDSupport;
 * if that is false, it calls the optional listener with 1009 and stops. Otherwise it wraps the
 * payload in a DDMediaMessage inside a SendMessageToDD.Req and passes it to sendReq, and the
 * listener is not called on that path.
 */
package com.eltator.ivwen.share.logic

import android.content.Context
import android.graphics.Bitmap
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD
import com.eltator.ivwen.ActivityHolder
import com.umeng.apm.monitor.ShareResultListener

class DDShareService {

    companion object {
        private const val APP_ID = "YOUR_DINGTALK_APP_ID"
    }

    /**
     * Built once per instance from whichever activity ActivityHolder reports as current at
     * construction time, so later shares keep using that activity.
     */
    val iddShareApi: IDDShareApi = DDShareApiFactory
            .createDDShareApi(ActivityHolder.ActivityStack.currentActivity, APP_ID, true)

    /**
     * Read from the SDK again on every access rather than cached.
     */
    val isDDSupport: Boolean
        get() = iddShareApi.isDDSupportAPI

    fun shareToDD(title: String, description: String, pic: Bitmap, url: String,
                  listener: ShareResultListener?) {
        if (!isDDSupport) {
            listener?.a(1009)
            return
        }
        val webpageMessage = DDWebpageMessage()
        webpageMessage.mUrl = url
        val mediaMessage = DDMediaMessage()
        mediaMessage.mTitle = title
        mediaMessage.mContent = description
        mediaMessage.mMediaObject = webpageMessage
        mediaMessage.setThumbImage(pic)
        val req = SendMessageToDD.Req()
        req.mMediaMessage = mediaMessage
        iddShareApi.sendReq(req)
    }

    fun shareToDDImageFile(context: Context, imagePath: String, listener: ShareResultListener?) {
        if (!isDDSupport) {
            listener?.a(1009)
            return
        }
        val imageMessage = DDImageMessage()
        imageMessage.mImagePath = imagePath
        val mediaMessage = DDMediaMessage()
        mediaMessage.mMediaObject = imageMessage
        val req = SendMessageToDD.Req()
        req.mMediaMessage = mediaMessage
        iddShareApi.sendReq(req)
    }
}
