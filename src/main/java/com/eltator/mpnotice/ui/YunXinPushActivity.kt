/*
 * Handles a tap on a private-message push. It logs the keys of the extras, then opens the chat
 * through YunXinHelper when a nickName extra is present. Otherwise it falls back to
 * startMainAndFinish, and a failed chat login takes the same path. startMainAndFinish opens the
 * home route only if the app is not already running, and it always finishes this activity.
 */
package com.eltator.mpnotice.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.foundation.umeng.UmengHelper
import com.eltator.mpnotice.yxin.YunXinHelper
import com.umeng.apm.monitor.AppLog

class YunXinPushActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.d("yunxin:click", "私信")
        // The !! throws when there are no extras; the catch swallows it so that logging never
        // blocks the routing below.
        try {
            for (key in intent.extras!!.keySet()) {
                AppLog.d("yunxin:click", key)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only nickName is checked, so headImg and sessionID may arrive as null.
        if (intent.extras != null && intent.extras!!.containsKey("nickName")) {
            YunXinHelper.openChat(
                this,
                intent.getStringExtra("nickName"),
                intent.getStringExtra("headImg"),
                "",
                intent.getStringExtra("sessionID"),
                object : YunXinHelper.OpenChatLoginListener {
                    override fun onSuccess3(s: String) {
                        finish()
                    }

                    override fun onFailure(errorCode: Int, msg: String) {
                        startMainAndFinish()
                    }
                }
            )
            // Recorded right after the openChat call, before its listener reports success or
            // failure.
            UmengHelper.UmengAnalytics.trackEvent("push", 16, emptyMap<String, Any>())
        } else {
            startMainAndFinish()
        }

    }

    private fun startMainAndFinish() {
        // If the app is running, finishing alone returns the user to the existing task.
        if (!ActivityHolder.ActivityStack.isAppRunning()) {//如果程序没有启动  先启动首页
            ARouter.getInstance().build("/meipian/home").navigation()

        }
        finish()
    }
}
