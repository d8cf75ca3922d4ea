/*
 * Launch task that sets a WebView data directory suffix taken from the current process name, on
 * Android 9 (API 28) and above.
 */
package com.eltator.ivwen.launchtasks

import android.os.Build
import android.webkit.WebView
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.Task

/**
 *  android 9.0 后给webview添加子目录
 */
class WebviewDataSuffixTask(private val mpApplication: MPApplication) : Task(WEBVIEW_FOR_ANDROID_P_TASK) {

    override fun run(name: String) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // If this throws, for example because WebView was already used in this process,
                // the catch only prints the stack trace and the launch goes on.
                WebView.setDataDirectorySuffix(mpApplication.getCurrentProcessName())
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    companion object TaskCompanion {
        const val WEBVIEW_FOR_ANDROID_P_TASK = "WEBVIEW_FOR_ANDROID_P_TASK"
    }
}
