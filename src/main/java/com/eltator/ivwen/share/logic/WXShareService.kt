/*
 * Wraps the WeChat OpenSDK so the app can log in, share links, mini programs and images to a chat
 * or to Moments, start payments and open mini programs. Each login, share, pay and launch method
 * first calls getApi, which lazily creates and registers one IWXAPI per instance. It then checks
 * that WeChat is installed, reporting 1006 if it is not or 1002 if no api exists, before building
 * and sending a request; wxPay reports both cases through a code-less onError. Image shares pass
 * their file path through genProviderUrl, which picks between a FileProvider content URI and the
 * raw path depending on the Android level and the installed WeChat support level.
 */
package com.eltator.ivwen.share.logic

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.share.callback.MPShareListener
import com.eltator.ivwen.share.callback.WxLaunchMiniListener
import com.umeng.apm.monitor.WxLoginListener
import com.eltator.ivwen.share.callback.WxPayListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.apm.monitor.SafeJsonGetters
import java.io.File

/**
 *
 * Description： 微信分享或者登录API的简单包装
 *
 */
class WXShareService {
    /**
     * Holds the registerApp result from the first getApi call and stays false until that call
     * happens.
     */
    private var isRegiste = false
    private var api: IWXAPI? = null

    /**
     * Creates the api only on the first call and reuses it afterwards, registering it once right
     * after creation, so ShareManager's context must already be available by then.
     */
    fun getApi(): IWXAPI? {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(ShareManager.getInstance().context, APP_ID, true)
            isRegiste = api?.registerApp(APP_ID) ?: false
        }
        return api
    }

    /**
     * Returns false when no api could be created, so callers need no separate null check.
     */
    fun isWXAppInstalled(): Boolean{
        getApi()?.let {
            return it.isWXAppInstalled
        }
        return false
    }

    fun login(listener: WxLoginListener?) {
        // The run block evaluates to Unit when the api exists, so the elvis branch runs only when
        // getApi returns null, while a missing app returns early with 1006.
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                listener?.onError(1006)
                return
            }
        } ?: run {
            listener?.onError(1002)
            return
        }

        // Only setup failures reach the listener here; the login outcome itself is not delivered
        // by this method.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_meipian"
        // sendReq returns a non-null Boolean, so 1002 is reported only when the api is null.
        getApi()?.sendReq(req) ?: listener?.onError(1002)
    }

    /**
     * 分享链接给微信好友
     * @param title 分享标题
     * @param description 分享内容
     * @param pic 分享图片
     * @param url 分享链接
     *
     * 1006 应用未安装
     */
    fun shareWechat(title: String, description: String, pic: Bitmap, url: String, listener: MPShareListener?) {
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                listener?.onError(1006)
                return
            }
        } ?: run {
            listener?.onError(1002)
            return
        }

        val webpage = WXWebpageObject(url)
        val msg = WXMediaMessage()
        msg.title = title
        msg.description = description
        msg.mediaObject = webpage
        msg.setThumbImage(pic)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("appdata") // transaction字段用于唯一标识一个请求
        req.message = msg
        // WXSceneSession targets a single chat; shareWechatMoments builds the same message and
        // differs only in the scene.
        req.scene = SendMessageToWX.Req.WXSceneSession

        getApi()?.sendReq(req) ?: listener?.onError(1002)
    }

    /**
     * 分享小程序给微信好友
     * @param title 分享标题
     * @param description 分享内容
     * @param pic 分享图片
     * @param url 分享链接
     *
     * 1006 应用未安装
     */
    fun shareWechatMiniProgram(title: String, description: String, pic: Bitmap, url: String, ext: JSONObject, listener: MPShareListener?) {
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                listener?.onError(1006)
                return
            }
        } ?: run {
            listener?.onError(1002)
            return
        }

        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = url

        // The mini program to share is taken from the wx_miniprogram_id entry of ext.
        miniProgramObj.userName = SafeJsonGetters.a(ext, "wx_miniprogram_id", true, "YOUR_MINI_PROGRAM_ID")
        val wx_miniprogram_path = SafeJsonGetters.a(ext, "wx_miniprogram_path", true)
        // An explicit wx_miniprogram_path wins. Otherwise only type 3 or 4 together with a content
        // key builds a column path, e.g. content "42" gives pages/column/column?id=42. In every
        // other case the path stays unset.
        if (!TextUtils.isEmpty(wx_miniprogram_path)) {
            miniProgramObj.path = wx_miniprogram_path
        } else {
            val type = SafeJsonGetters.c(ext, "type", true)
            if (3 == type || 4 == type) {
                val bizId = ext.getString("content")
                if (ext.containsKey("content")){
                    miniProgramObj.path = "pages/column/column?id=$bizId"
                }
            }
        }
        val msg = WXMediaMessage(miniProgramObj)
        msg.title = title
        msg.description = description
        msg.setThumbImage(pic)

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage") // transaction字段用于唯一标识一个请求
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession

        getApi()?.sendReq(req) ?: listener?.onError(1002)
    }

    /**
     * 分享图片给微信好友
     * @param imagePath 图片文件路径
     *
     * 1006 应用未安装
     */
    fun shareWechatImageFile(context: Context, imagePath: String, listener: MPShareListener?) {
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                listener?.onError(1006)
                return
            }
        } ?: run {
            listener?.onError(1002)
            return
        }

        // genProviderUrl returns null when the file is missing or the URI cannot be created, in
        // which case nothing is sent and 1002 is reported.
        val imgUri = genProviderUrl(context, imagePath)
        imgUri?.let {
            // 图片分享
            val imgObj = WXImageObject()
            // Receives either a content URI string or the plain file path, whichever
            // genProviderUrl chose.
            imgObj.setImagePath(imgUri)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img") // transaction字段用于唯一标识一个请求
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession

            getApi()?.sendReq(req) ?: listener?.onError(1002)
        } ?: listener?.onError(1002)
    }

    /**
     * 分享链接给微信朋友圈
     * @param title 分享标题
     * @param description 分享内容
     * @param pic 分享图片
     * @param url 分享链接
     *
     * 1006 应用未安装
     */
    fun shareWechatMoments(title: String, description: String, pic: Bitmap, url: String, listener: MPShareListener?) {
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                listener?.onError(1006)
                return
            }
        } ?: run {
            listener?.onError(1002)
            return
        }

        val webpage = WXWebpageObject(url)
        val msg = WXMediaMessage()
        msg.title = title
        msg.description = description
        msg.mediaObject = webpage
        msg.setThumbImage(pic)


        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("appdata") // transaction字段用于唯一标识一个请求
        req.message = msg
        // 发送到微信朋友圈
        req.scene = SendMessageToWX.Req.WXSceneTimeline


        getApi()?.sendReq(req) ?: listener?.onError(1002)
    }

    /**
     * 分享图片给微信朋友圈
     * @param imagePath 图片文件路径
     *
     * 1006 应用未安装
     */
    fun shareWechatMomentsImageFile(context: Context, imagePath: String, listener: MPShareListener?) {
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                listener?.onError(1006)
                return
            }
        } ?: run {
            listener?.onError(1002)
            return
        }

        // Same flow as shareWechatImageFile, with only the scene changed to Moments.
        val imgUri = genProviderUrl(context, imagePath)
        imgUri?.let {
            // 图片分享
            val imgObj = WXImageObject()
            imgObj.setImagePath(imgUri)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img") // transaction字段用于唯一标识一个请求
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneTimeline

            getApi()?.sendReq(req) ?: listener?.onError(1002)
        } ?: listener?.onError(1002)
    }

    /**
     * Appends the current milliseconds to the type to tell calls apart, e.g. "img" at 1234 ms
     * gives "img1234", and a null type gives just "1234"; two calls in the same millisecond
     * produce the same id.
     */
    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * Unlike the other actions, failures here carry no code: a missing app and a missing api both
     * call onError().
     */
    fun wxPay(payInfo: JSONObject, callback: WxPayListener?) {
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                callback?.onError()
                return
            }
        } ?: run {
            callback?.onError()
            return
        }
        val req = PayReq()
        // Each field is copied verbatim from the payInfo key of the same lowercase name;
        // fastjson's getString yields null for an absent key, and nothing is validated before
        // sending.
        req.appId = payInfo.getString("appid")
        req.partnerId = payInfo.getString("partnerid")
        req.prepayId = payInfo.getString("prepayid")
        req.nonceStr = payInfo.getString("noncestr")
        req.timeStamp = payInfo.getString("timestamp")
        req.packageValue = payInfo.getString("package")
        req.sign = payInfo.getString("sign")
        getApi()?.run {
            // Unlike the share methods, a false return from sendReq is reported as an error too.
            if (!this.sendReq(req)) {
                callback?.onError()
            }
        } ?: callback?.onError()
    }

    fun launchMiniProgram(wx_miniprogram_id: String, wx_miniprogram_path: String, listener: WxLaunchMiniListener?) {
        getApi()?.run {
            if (!this.isWXAppInstalled) {
                listener?.onError(1006)
                return
            }
        } ?: run {
            listener?.onError(1002)
            return
        }

        val miniProgram = WXLaunchMiniProgram.Req()
        miniProgram.userName = wx_miniprogram_id
        miniProgram.path = wx_miniprogram_path
        // Always opens the release build of the mini program.
        miniProgram.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        getApi()?.sendReq(miniProgram) ?: listener?.onError(1002)

    }

    /**
     * 生成FileProvider的URL，适配Android 7.0
     */
    private fun genProviderUrl(context: Context, localUrl: String): String? {
        // The && short-circuits, so WeChat's support level is queried only on Android 7.0 or
        // later; below that, or when the level is under the threshold, the raw path is returned
        // unchanged.
        if (checkAndroidNotBelowN() && checkVersionValid(context)) {
            val file = File(localUrl)
            // A missing file yields null on this branch, whereas the other branch returns the path
            // without checking it.
            if (!file.exists()) {
                return null
            }
            var uri: Uri?
            try {
                // getUriForFile throws when no provider matches the authority or the file lies
                // outside its configured paths; the catch turns that into a null result.
                uri = FileProvider.getUriForFile(context, "com.eltator.ivwen.share.provider", file)
                // 授权
                context.grantUriPermission("com.tencent.mm", uri!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: Exception) {
                uri = null
            }

            // The URI is returned as a string because setImagePath takes a String.
            return if (uri == null) null else uri.toString()
        }
        return localUrl
    }

    /**
     * 判断当前应用的SDK是否不低于24
     */
    fun checkAndroidNotBelowN(): Boolean {
        // Android 7.0 (API 24) is the level from which the file path is exchanged for a
        // FileProvider URI.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
    }

    /**
     * 判断微信sdk是否支持fileProvider的Uri方式分享照片
     */
    fun checkVersionValid(context: Context): Boolean {
        val wxApi = getApi()
        // Without an api the support level counts as 0, which fails the check and sends callers
        // down the raw-path route.
        val wxSdkVersion = wxApi?.wxAppSupportAPI ?: 0
        // 微信支持该方式的最低版本号
        val minWxSdkVersion = 654314752
        return wxSdkVersion >= minWxSdkVersion
    }

    /**
     * APP_ID is the key getApi passes to both createWXAPI and registerApp.
     */
    companion object {
        val APP_ID = "YOUR_WECHAT_APP_ID"
        val AppSecret = "YOUR_WECHAT_APP_SECRET"
    }
}
