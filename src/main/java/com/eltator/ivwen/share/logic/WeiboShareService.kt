/*
 * Wraps the Sina Weibo SDK so callers can start a share or a login from an Activity. Both entry
 * points first install WbSdk with an AuthInfo built from APP_KEY, REDIRECT_URL and SCOPE; an
 * install failure is only printed and does not stop the call. The actual work is then handed to
 * WbShareActivity or WbLoginActivity.
 */
package com.eltator.ivwen.share.logic

import android.app.Activity
import android.content.Intent

import com.eltator.ivwen.share.page.WbLoginActivity
import com.eltator.ivwen.share.page.WbShareActivity
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.umeng.apm.monitor.MPShareListener

class WeiboShareService {
    val APP_KEY = "YOUR_WEIBO_APP_KEY"
    val REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback"
    val SCOPE = "follow_app_official_microblog"

    /**
     * 分享，图片、网址、标题、文字
     */
    fun shereMultiMessage(activity: Activity, title: String, description: String, pic: String, url: String, listener: MPShareListener?) {
        try {
            WbSdk.install(activity, AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only this missing-app case reaches the listener, with 1008. The listener is not passed
        // on to WbShareActivity, which receives just the four string extras.
        if (!WbSdk.isWbInstall(activity)) {
            listener?.onResult(1008)
            return
        }

        val intent = Intent(activity, WbShareActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("description", description)
        intent.putExtra("pic", pic)
        intent.putExtra("url", url)
        activity.startActivity(intent)
    }

    /**
     * 登录授权
     */
    fun login(activity: Activity) {
        try {
            WbSdk.install(activity, AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Unlike sharing, login launches WbLoginActivity without checking whether Weibo is
        // installed.
        activity.startActivity(Intent(activity, WbLoginActivity::class.java))
    }

    fun isWeiboInstalled(activity: Activity): Boolean {
        return WbSdk.isWbInstall(activity)
    }
}
