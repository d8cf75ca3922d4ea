package com.eltator.ivwen.share.logic

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.RawHttpService
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.R
import com.eltator.ivwen.share.callback.WxPayListener
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.MiniLaunchCallback
import com.umeng.apm.monitor.PayCallback
import com.umeng.apm.monitor.WxLaunchMiniListener
import com.umeng.apm.monitor.WxLoginListener
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.QqAuthCallback
import com.umeng.apm.monitor.WeiboAuthCallback
import com.umeng.apm.monitor.WechatAuthCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * The one door to sharing, third-party sign-in and WeChat pay. share() sends an MPShareData to
 * the medium it names and reports to one listener: onSuccess(data), onCancel(), or onError(code)
 * with 1002 (the share could not be made), 1006 (WeChat missing), 1007 (QQ missing), 1008 (Weibo
 * missing), 1009 (DingTalk missing), 1010 (WeCom not supported). "copy" puts the address on the
 * clipboard and "other" hands it to the system share sheet; both count as done at once. The
 * sign-in screens and SDK callback screens read the listener and data of the share in progress
 * from here.
 */
class ShareManager {

    companion object {
        /** Platform codes of the media (below 1000, so they never read as an error code). */
        private val PLATFORMS = listOf("wechat", "wechatmina", "timeline", "qq", "qzone", "weibo", "dingding", "wxwork", "copy", "other")

        private val sharedInstance: ShareManager by lazy { ShareManagerCreateService.createService() }

        @JvmStatic
        fun getInstance(): ShareManager = sharedInstance

        /** The name a share target shows when it brings none. */
        @JvmStatic
        fun getDefaultTitle(key: String?): String = when (key) {
            "timeline" -> "朋友圈"
            "wechat", "wechatmina" -> "微信好友"
            "qq" -> "QQ"
            "qzone" -> "QQ空间"
            "weibo" -> "新浪微博"
            "dingding" -> "钉钉"
            "wxwork" -> "企业微信"
            "copy" -> "复制链接"
            "other" -> "其他"
            else -> ""
        }

        /** The medium's name as the share statistics report it. */
        @JvmStatic
        fun getShareMediaName(key: String?): String = getDefaultTitle(key).ifEmpty { key ?: "" }
    }

    lateinit var context: Context
        private set
    var provider: IShareProvider? = null
        private set

    private val wechatService by lazy { WXShareService() }
    private val qqService by lazy { QQShareService() }
    private val weiboService by lazy { WeiboShareService() }
    private val dingDingService by lazy { DDShareServiceFactory.createDDShareService() }
    private val wxWorkService by lazy { WXWorkShareServiceFactory() }

    private var shareListener: MPShareListener? = null
    private var shareResult: MPShareData? = null
    private var currentPlatform = -1
    private var authCallback: WeiboAuthCallback? = null
    private var wxAuthCallback: WechatAuthCallback? = null
    private var wxLoginListener: WxLoginListener? = null
    private var payCallback: PayCallback? = null

    /** Told how a QQ sign-in ended (QQShareActivity). */
    var qqUserInfoListener: QqAuthCallback? = null

    fun init(context: Context, provider: IShareProvider) {
        this.context = context.applicationContext
        this.provider = provider
    }

    /** Where downloads and bitmap work run. */
    fun getJobContext(): CoroutineContext = Dispatchers.IO

    fun getShareListener(): MPShareListener? = shareListener

    fun getShareResult(): MPShareData? = shareResult

    fun getCurrentPlatform(): Int = currentPlatform

    fun getAuthCallback(): WeiboAuthCallback? = authCallback

    fun getPayCallback(): PayCallback? = payCallback

    fun getWechat(): WXShareService = wechatService

    fun getQQ(): QQShareService = qqService

    fun getWeibo(): WeiboShareService = weiboService

    fun getDingDing(): DDShareService = dingDingService

    fun getWxWork(): WXWorkShareService = wxWorkService

    /** The medium a share went to, as the statistics' "share_to" reports it. */
    fun getShareTo(data: MPShareData?): String = data?.medium?.takeIf { it.isNotEmpty() } ?: "other"

    /** The bundled icon of a medium, or -1. */
    fun getLogoResId(key: String?): Int = when (key) {
        "timeline" -> R.drawable.logo_wechatmoments_selector
        "wechat", "wechatmina" -> R.drawable.logo_wechat_selector
        "qq" -> R.drawable.logo_qq_selector
        "qzone" -> R.drawable.logo_qzone_selector
        "weibo" -> R.drawable.logo_sinaweibo_selector
        "dingding" -> R.drawable.logo_dingding_selector
        "wxwork" -> R.drawable.logo_wxwork_selector
        "copy" -> R.drawable.logo_copy_selector
        "other" -> R.drawable.logo_shotmessage_selector
        else -> -1
    }

    /** A share from the icon-and-name sheets: the tapped item names the medium. */
    fun share(activity: Activity, item: ShareItem, data: MPShareData, listener: ShareResultListener?) {
        mediumOf(item)?.let { data.medium = it }
        share(activity, data, listener)
    }

    fun share(activity: Activity, data: MPShareData, listener: ShareResultListener?) {
        share(activity, data, listener?.let { ShareResultToMPShareListener(it) })
    }

    fun share(activity: Activity, data: MPShareData, listener: MPShareListener?) {
        shareListener = listener
        shareResult = data
        currentPlatform = PLATFORMS.indexOf(data.medium)
        val result = ResultListener(listener, data)
        when (data.medium) {
            "wechat", "wechatmina", "timeline" ->
                if (!wechatService.isWXAppInstalled()) result.onError(1006)
                else withPicture(activity, data, result) { bitmap, path ->
                    when {
                        data.medium == "timeline" && data.type == "image" -> wechatService.shareWechatMomentsImageFile(activity, path, result)
                        data.medium == "timeline" -> wechatService.shareWechatMoments(data.title, data.description, bitmap, data.url, result)
                        data.type == "image" -> wechatService.shareWechatImageFile(activity, path, result)
                        data.medium == "wechatmina" -> wechatService.shareWechatMiniProgram(data.title, data.description, bitmap, data.url, data.ext, result)
                        else -> wechatService.shareWechat(data.title, data.description, bitmap, data.url, result)
                    }
                }
            "qq", "qzone" ->
                if (!qqService.isQQInstalled(activity)) result.onError(1007)
                else {
                    val image = data.type == "image"
                    val type = (if (data.medium == "qq") "qq" else "zone") + if (image) "Img" else ""
                    qqService.share(activity, data.title, data.description, data.pic, data.url, type)
                }
            "weibo" -> weiboService.shereMultiMessage(activity, data.title, data.description, data.pic, data.url, result)
            "dingding" ->
                if (!dingDingService.isDDSupport) result.onError(1009)
                else withPicture(activity, data, result) { bitmap, path ->
                    if (data.type == "image") dingDingService.shareToDDImageFile(activity, path, MPShareToShareResultListener(result))
                    else dingDingService.shareToDD(data.title, data.description, bitmap, data.url, MPShareToShareResultListener(result))
                }
            "wxwork" ->
                if (!wxWorkService.isWXWorkSupport()) result.onError(1010)
                else withPicture(activity, data, result) { bitmap, path ->
                    if (data.type == "image") wxWorkService.shareToWWImageFile(activity, path, result)
                    else wxWorkService.shareToWW(data.title, data.description, bitmap, data.url, result)
                }
            "copy" -> {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(data.title, data.url))
                provider?.customToast("链接已复制")
                result.onSuccess(data)
            }
            "other" -> {
                val send = Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, data.title)
                    .putExtra(Intent.EXTRA_TEXT, if (data.title.isEmpty()) data.url else data.title + " " + data.url)
                activity.startActivity(Intent.createChooser(send, "分享到"))
                result.onSuccess(data)
            }
            else -> result.onError(1002)
        }
    }

    /** WeChat sign-in: the auth code, an error code (1006 WeChat missing, 1002 not sent) or cancel. */
    fun wechatAuth(listener: WechatAuthCallback) {
        wxAuthCallback = listener
        wechatService.login(object : WxLoginListener {
            override fun onSuccess(code: String) = listener.a(code)
            override fun onError(errorCode: Int) = listener.a(errorCode)
            override fun onCancel() = listener.a()
        })
    }

    /** Who hears the result of a WeChat sign-in that comes back from WeChat. */
    fun setWxLoginListener(listener: WxLoginListener?) {
        wxLoginListener = listener
    }

    fun getWxLoginListener(): WxLoginListener? = wxLoginListener

    fun weiboAuth(activity: Activity, listener: WeiboAuthCallback) {
        authCallback = listener
        weiboService.login(activity)
    }

    fun qqAuth(activity: Activity, listener: QqAuthCallback) {
        qqUserInfoListener = listener
        qqService.login(activity)
    }

    /** WeChat pay of a prepaid order; the result comes back to the callback (MPPayActivity). */
    fun pay(payInfo: JSONObject, callback: PayCallback?) {
        payCallback = callback
        wechatService.wxPay(payInfo, object : WxPayListener {
            override fun onError() {
                callback?.onPayFailed()
            }
        })
    }

    fun launchMiniProgram(miniProgramId: String, path: String, callback: MiniLaunchCallback?) {
        wechatService.launchMiniProgram(miniProgramId, path, object : WxLaunchMiniListener {
            override fun onSuccess(extraData: String) {
                callback?.onSuccess(extraData)
            }

            override fun onError(errorCode: Int) {
                callback?.onError(errorCode)
            }
        })
    }

    /** A local copy of a remote image (empty when it can't be had). */
    fun resolveUrl(url: String): String {
        return try {
            val file = File(FileUtils.getCacheDirPath(context), "share_" + Integer.toHexString(url.hashCode()) + ".jpg")
            if (!file.exists()) {
                val service = provider?.getMpApi()?.a(RawHttpService::class.java) ?: return ""
                val body = service.getCall(url).execute().body() ?: return ""
                try {
                    FileOutputStream(file).use { out -> body.byteStream().use { it.copyTo(out) } }
                } catch (e: Exception) {
                    file.delete()
                    throw e
                }
            }
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /** The bitmap with its corners rounded by radius (a circle for half its side). */
    fun roundBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(output).drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
        return output
    }

    /** Loads the share picture (or the app logo) and hands it over as a thumbnail and a file. */
    private fun withPicture(activity: Activity, data: MPShareData, listener: MPShareListener, send: (Bitmap, String) -> Unit) {
        MainScope().launch {
            try {
                DownloadImageCoroutine(this@ShareManager, Ref.ObjectRef<String>(), data.pic, object : ImageUrl2WatermarkedListener {
                    override fun processed(imagePath: String, bitmap: Bitmap) {
                        if (activity.isFinishing) return
                        launch {
                            compressWxBitmap(this@ShareManager, bitmap, 32f, object : BitmapComprossListener {
                                override fun onCompross(bitmap: Bitmap) = send(bitmap, imagePath)
                            })
                        }
                    }
                })(this)
            } catch (e: Exception) {
                e.printStackTrace()
                listener.onError(1006)
            }
        }
    }

    private fun mediumOf(item: ShareItem): String? = when (item.name) {
        "朋友圈" -> "timeline"
        "微信好友" -> "wechat"
        "QQ" -> "qq"
        "QQ空间" -> "qzone"
        "新浪微博" -> "weibo"
        "钉钉" -> "dingding"
        "企业微信" -> "wxwork"
        "复制链接" -> "copy"
        "其他" -> "other"
        else -> null
    }

    /** The caller's listener, told once: a service's result code below 1000 means sent. */
    private class ResultListener(private val listener: MPShareListener?, private val data: MPShareData) : MPShareListener {
        private var told = false

        override fun onSuccess(shareData: MPShareData?) {
            if (told) return
            told = true
            // a(...) leads on to onSuccess/onCancel/onError unless the listener takes the short names itself
            listener?.a(shareData ?: data)
        }

        override fun onCancel() {
            if (told) return
            told = true
            listener?.a()
        }

        override fun onError(code: Int) {
            if (told) return
            told = true
            listener?.a(code)
        }

        override fun onResult(code: Int) {
            if (code in 0 until 1000) onSuccess(data) else onError(code)
        }
    }

    /** A ShareResultListener heard as an MPShareListener. */
    private class ShareResultToMPShareListener(private val listener: ShareResultListener) : MPShareListener {
        override fun onSuccess(shareData: MPShareData?) = listener.a(shareData)
        override fun onCancel() = listener.a()
        override fun onError(code: Int) = listener.a(code)
    }

    /** An MPShareListener heard as a ShareResultListener (DingTalk's service speaks ShareResultListener). */
    private class MPShareToShareResultListener(private val listener: MPShareListener) : ShareResultListener {
        override fun a(data: MPShareData?) = listener.onSuccess(data)
        override fun a(code: Int) = listener.onError(code)
        override fun a() = listener.onCancel()
    }
}
