/*
 * Trampoline activity that turns its launch intent into a GetuiMessage, passes it to
 * ReJumpActivity and finishes. With no data uri, the message is parsed from a payload extra; with
 * a sampleapp uri on the expected push host, it is parsed from that uri's query. Any other uri,
 * and any parse failure, falls back to a message carrying the home uri. A message left without a
 * uri ends the activity without launching anything.
 */
package com.eltator.ivwen.push

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.mpcommon.bean.other.GetuiMessage
import com.eltator.mpnotice.ui.ReJumpActivity
import com.umeng.apm.monitor.AppLog

/**
 * 处理Push跳转的 Activity
 */
open class PushActivity : AppCompatActivity() {
    /**
     * 获取推送链接中的 payload
     */
    protected val payload: String
        get() {
            try {
                val intent = intent
                val uri = intent.data
                // encodedQuery keeps percent escapes and replace removes every payload=
                // occurrence, so the query payload=abc gives abc and a uri without a query gives
                // an empty string.
                val payload = uri?.encodedQuery?.replace("payload=", "") ?: ""
                AppLog.c("PushActivity", payload)
                return payload
            } catch (ex: Exception) {
            }
            // Reached only when the block above throws, so any exception yields an empty payload.
            return ""
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val uri = intent.data
        var getuiMessageBean: GetuiMessage
        AppLog.c("PushActivity", "push start processing")

        if (null == uri) {
            try {
                val payload = intent.getStringExtra("payload")
                AppLog.c("PushActivity", payload ?: "")
                // JSON that cannot be mapped to GetuiMessage lands in the catch and falls back to
                // the home uri.
                getuiMessageBean = JSON.parseObject(payload, GetuiMessage::class.java)
            } catch (ex: Exception) {
                getuiMessageBean = GetuiMessage()
                getuiMessageBean.uri = "sampleapp://sampleapp/home"
            }

        } else {
            val scheme = uri.scheme
            if (scheme != null) {
                when (scheme) {
                    "sampleapp" -> {
                        val components = uri.host
                        if (components == "push.sampleapp.example") {
                            try {
                                // The payload property reads the query of this same data uri.
                                getuiMessageBean = JSON.parseObject(this.payload, GetuiMessage::class.java)
                            } catch (ex: Exception) {
                                getuiMessageBean = GetuiMessage()
                                getuiMessageBean.uri = "sampleapp://sampleapp/home"
                            }

                        } else {
                            getuiMessageBean = GetuiMessage()
                            getuiMessageBean.uri = "sampleapp://sampleapp/home"
                        }
                    }
                    else -> {
                        getuiMessageBean = GetuiMessage()
                        getuiMessageBean.uri = "sampleapp://sampleapp/home"
                    }
                }
            } else {
                getuiMessageBean = GetuiMessage()
                getuiMessageBean.uri = "sampleapp://sampleapp/home"
            }

        }

        /**uri 不为空时跳转 ReJumpActivity，否则直接结束 */
        if (getuiMessageBean.uri == null || getuiMessageBean.uri!!.isEmpty()) {
            // A parsed payload without a uri field reaches this branch, so nothing is launched.
            AppLog.d("PushActivity", "getuiMessageBean  uri is empty")
            finish()
            return
        }
        AppLog.c("PushActivity", "getuiMessageBean is ready uri is " + getuiMessageBean.uri)
        try {
            val newIntent = Intent(this@PushActivity, ReJumpActivity::class.java)
            newIntent.putExtra("getui_message", getuiMessageBean)
            newIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this@PushActivity.startActivity(newIntent)
        } catch (ex: Exception) {
            AppLog.b("PushActivity", ex)
        }
        // Runs whether or not the launch succeeded, so this activity never stays open.
        this@PushActivity.finish()
    }
}
