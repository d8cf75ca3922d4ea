/*
 * Opens QQ login or one of four QQ/QZone share flows, chosen from intent extras, and closes itself
 * when that flow ends. onCreate reads the extras. It then calls login or one of the share methods,
 * which build a Bundle and pass it, with the single qqListener, to a lazily created Tencent
 * instance. onActivityResult hands the SDK's result back to that listener. The loginRequested
 * flag, set in onCreate, decides in each callback whether results go to ShareManager's share
 * listener or to its qqUserInfoListener. A successful login first fetches the user profile and
 * only then finishes.
 */
package com.eltator.ivwen.share.page

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.mptools.StatusBarUtils
import com.eltator.ivwen.share.logic.QQShareService
import com.eltator.ivwen.share.logic.ShareManager
import com.tencent.connect.UserInfo
import com.tencent.connect.common.Constants
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.QqAuthCallback
import org.json.JSONObject

class QQShareActivity : AppCompatActivity() {

    /**
     * Read once when the activity object is constructed, before onCreate runs.
     */
    private val appId = QQShareService.getAppId()
    /**
     * One listener serves login, every share type and onActivityResult, so its branches test
     * loginRequested rather than which call started the flow.
     */
    private val qqListener = QQShareListener()
    /**
     * Set only in onCreate from the "login" extra. When true, onActivityResult leaves the activity
     * open so the later login callbacks can finish it.
     */
    private var loginRequested = false
    private var tencent: Tencent? = null
    private var title = ""
    private var description = ""
    private var pic = ""
    private var url = ""
    private var shareType = ""

    /**
     * Creates the instance on the first call and reuses it afterwards. initOpenidAndToken and
     * getUserInfo2 read the field directly, so they depend on login having called this first.
     */
    fun getTencentInstance(context: Context): Tencent? {
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, context, "com.eltator.ivwen.share.provider")
        }
        return tencent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTransparent(this, true)
        val intent = intent
        // Missing extras become empty strings, so an absent "type" reaches the else branch and
        // finishes.
        title = intent.getStringExtra("title") ?: ""
        description = intent.getStringExtra("description") ?: ""
        pic = intent.getStringExtra("pic") ?: ""
        url = intent.getStringExtra("url") ?: ""
        shareType = intent.getStringExtra("type") ?: ""
        loginRequested = intent.getBooleanExtra("login", false)

        // This listener is used by the share methods only on their failure path. Success, cancel
        // and error callbacks fetch the listener again from ShareManager.
        val listener = ShareManager.getInstance().getShareListener()
        if (loginRequested) {
            login()
        } else {
            when (shareType) {
                "qq" -> shareQQ(this, title, description, pic, url, listener)
                "qqImg" -> shareQQImageFile(this, title, description, pic, listener)
                "zone" -> shareZone(this, title, description, pic, url, listener)
                "zoneImg" -> shareZoneImageFile(this, title, description, pic, listener)
                else -> finish()
            }
        }
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onCreate", false)
    }

    private fun login() {
        // login returns an Int, so this check is non-null whenever a Tencent instance exists.
        // initFailed therefore runs only when getTencentInstance returns null.
        if (getTencentInstance(this)?.login(this, "all", qqListener) != null) {
            return
        }
        initFailed()
    }

    /**
     * Any touch-down finishes the activity and returns true, so the event is consumed and not
     * dispatched further.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                finish()
                return true
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Link share with req_type 1. Title and imageUrl are added only when non-empty: for example,
     * pic "" leaves imageUrl out. Summary and targetUrl are put even when empty.
     */
    fun shareQQ(context: Activity, title: String, description: String, pic: String, url: String, listener: MPShareListener?) {
        val params = Bundle().apply {
            putInt("req_type", 1)
            if (!TextUtils.isEmpty(title)) {
                putString("title", title)
            }
            putString("summary", description)
            putString("targetUrl", url)
            if (!TextUtils.isEmpty(pic)) {
                putString("imageUrl", pic)
            }
            putString("appName", "示例应用")
            putInt("cflag", 2)
        }
        //qq分享
        if (getTencentInstance(context)?.apply {
                doShare(this, context, params)
            } != null) {
            return
        }
        reportShareError(listener)
    }

    private fun doShare(tencent: Tencent, context: Activity, params: Bundle) {
        tencent.shareToQQ(context, params, qqListener)
    }

    /**
     * Image-file share with req_type 5. pic goes in as imageLocalUrl, title is put even when
     * empty, and no targetUrl is set.
     */
    fun shareQQImageFile(context: Activity, title: String, description: String, pic: String, listener: MPShareListener?) {
        val params = Bundle().apply {
            putInt("req_type", 5)
            putString("title", title)
            putString("summary", description)
            putString("imageLocalUrl", pic)
            putString("appName", "示例应用")
            putInt("cflag", 2)
        }

        //qq分享
        if (getTencentInstance(context)?.apply {
                doShare(this, context, params)
            } != null) {
            return
        }
        reportShareError(listener)
    }

    /**
     * Builds the same Bundle as shareQQ except that cflag is 1 instead of 2.
     */
    fun shareZone(context: Activity, title: String, description: String, pic: String, url: String, listener: MPShareListener?) {
        val params = Bundle().apply {
            putInt("req_type", 1)
            if (!TextUtils.isEmpty(title)) {
                putString("title", title)
            }
            putString("summary", description)
            putString("targetUrl", url)
            if (!TextUtils.isEmpty(pic)) {
                putString("imageUrl", pic)
            }
            putString("appName", "示例应用")
            putInt("cflag", 1)
        }

        //qq空间分享
        if (getTencentInstance(context)?.apply {
                doShare(this, context, params)
            } != null) {
            return
        }
        reportShareError(listener)
    }

    /**
     * Builds the same Bundle as shareQQImageFile except that cflag is 1 instead of 2.
     */
    fun shareZoneImageFile(context: Activity, title: String, description: String, pic: String, listener: MPShareListener?) {
        val params = Bundle().apply {
            putInt("req_type", 5)
            putString("title", title)
            putString("summary", description)
            putString("imageLocalUrl", pic)
            putString("appName", "示例应用")
            putInt("cflag", 1)
        }

        //qq空间分享
        if (getTencentInstance(context)?.apply {
                doShare(this, context, params)
            } != null) {
            return
        }
        reportShareError(listener)
    }

    /**
     * Calls the listener's a with 1002 when a listener is present, then always finishes.
     */
    private fun reportShareError(listener: MPShareListener?) {
        listener?.a(1002)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these three request codes are forwarded to the SDK. Any other code goes straight to
        // the finish check below.
        if (requestCode == Constants.REQUEST_LOGIN ||
                requestCode == Constants.REQUEST_QQ_SHARE ||
                requestCode == Constants.REQUEST_QZONE_SHARE) {
            try {
                Tencent.onActivityResultData(requestCode, resultCode, data, qqListener)

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        // In share mode every result closes the activity. In login mode, closing is left to
        // initFailed, loginCancel or the profile callback.
        if (!loginRequested) {
            finish()
        }
    }

    inner class QQShareListener : IUiListener {
        /**
         * In login mode, a JSONObject result moves on to token handling and a null result fails.
         * In share mode, a completion passes ShareManager's share result to its share listener.
         */
        override fun onComplete(o: Any?) {
            if (loginRequested) {
                if (o != null) {
                    if (o is JSONObject) {
                        initOpenidAndToken(o)
                    }
                } else {
                    initFailed()
                }
            } else {
                ShareManager.getInstance().getShareListener()?.onShareSuccess(ShareManager.getInstance().getShareResult())
            }
        }

        override fun onCancel() {
            if (loginRequested) {
                loginCancel()
            } else {
                ShareManager.getInstance().getShareListener()?.onCancel()
            }
        }

        /**
         * A login error leads to 1005 through initFailed. A share error passes 1004 to the share
         * listener's a.
         */
        override fun onError(p0: UiError?) {
            if (loginRequested) {
                initFailed()
            } else {
                ShareManager.getInstance().getShareListener()?.a(1004)
            }
        }

    }

    /**
     * getString throws if any key is missing, and the catch turns that into initFailed. The token
     * is stored only when all three values are non-empty. The profile is requested when only
     * openId and token are non-empty, so an empty expires still proceeds without setting the
     * token.
     */
    fun initOpenidAndToken(jsonObject: JSONObject) {
        try {
            val token = jsonObject.getString(Constants.PARAM_ACCESS_TOKEN)
            val expires = jsonObject.getString(Constants.PARAM_EXPIRES_IN)
            val openId = jsonObject.getString(Constants.PARAM_OPEN_ID)
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencent?.setAccessToken(token, expires)
                tencent?.openId = openId
            }
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token)) {
                getUserInfo2(openId, token)
            } else {
                initFailed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            initFailed()
        }
    }

    /**
     * Passes 1005 to qqUserInfoListener's a when that listener is set, then always finishes.
     * loginCancel below follows the same pattern with a no-argument call.
     */
    fun initFailed() {
        ShareManager.getInstance().qqUserInfoListener?.a(1005)
        finish()
    }

    fun loginCancel() {
        ShareManager.getInstance().qqUserInfoListener?.a()
        finish()
    }

    /**
     * Requests the logged-in user's profile, and every outcome ends in finish, either directly or
     * through initFailed or loginCancel.
     */
    fun getUserInfo2(openId: String, token: String) {
        val info: IUiListener = object : IUiListener {
            override fun onError(uiError: UiError) {
                initFailed()
            }

            // A non-JSONObject or null result fails. If qqUserInfoListener is null, the activity
            // still finishes without reporting anything. Otherwise the callback receives openId,
            // token, nickname, gender, headimgurl (taken from figureurl_qq_2), province and city.
            override fun onComplete(json: Any?) {
                try {
                    if (json != null && json is JSONObject) {

                        val callBack: QqAuthCallback? = ShareManager.getInstance().qqUserInfoListener
                        if (callBack != null) {
                            val obj = com.alibaba.fastjson.JSONObject()

                            // Re-serialising converts the org.json object into a fastjson one so
                            // SafeJsonGetters.a can read it.
                            val objInfo = JSON.parseObject(json.toString())
                            obj.put("openId", openId)
                            obj.put("token", token)
                            obj.put("nickname", SafeJsonGetters.a(objInfo, "nickname", true))
                            obj.put("gender", SafeJsonGetters.a(objInfo, "gender", true))
                            obj.put("headimgurl", SafeJsonGetters.a(objInfo, "figureurl_qq_2", true))
                            obj.put("province", SafeJsonGetters.a(objInfo, "province", true))
                            obj.put("city", SafeJsonGetters.a(objInfo, "city", true))
                            callBack.a(obj)
                        }
                        finish()
                    } else {
                        initFailed()
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    initFailed()
                }
            }

            override fun onCancel() {
                loginCancel()
            }

        }
        // qqToken comes from the tencent field, which carries any token and openId stored by
        // initOpenidAndToken. If tencent is null, UserInfo receives null.
        val mInfo = UserInfo(this@QQShareActivity, tencent?.qqToken)
        mInfo.getUserInfo(info)
    }


    /**
     * Each lifecycle override below wraps its super call in ActivityAgent.onTrace, passing true
     * before the call and false after it.
     */
    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.share.page.QQShareActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }


}
