package com.eltator.ivwen.share.logic

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.eltator.ivwen.share.page.QQShareActivity
import com.tencent.tauth.Tencent

/**
 * QQ sign-in and QQ / Qzone share: both run in QQShareActivity, which reports to the listeners
 * ShareManager holds.
 */
class QQShareService {
    companion object {
        private const val APP_ID = "YOUR_QQ_APP_ID"
        const val PROVIDER_AUTHORITY = "com.eltator.ivwen.share.provider"

        @JvmStatic
        fun getAppId(): String = APP_ID
    }

    fun isQQInstalled(context: Context): Boolean {
        return Tencent.createInstance(APP_ID, context.applicationContext, PROVIDER_AUTHORITY)?.isQQInstalled(context) ?: false
    }

    fun isInstalled(context: Context): Boolean = isQQInstalled(context)

    /**
     * type: "qq" / "zone" share a link (pic is an image URL), "qqImg" / "zoneImg" share the local
     * image file pic.
     */
    fun share(activity: Activity, title: String, description: String, pic: String, url: String, type: String) {
        val intent = Intent(activity, QQShareActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("description", description)
        intent.putExtra("pic", pic)
        intent.putExtra("url", url)
        intent.putExtra("type", type)
        activity.startActivity(intent)
    }

    fun login(activity: Activity) {
        activity.startActivity(Intent(activity, QQShareActivity::class.java).putExtra("login", true))
    }
}
