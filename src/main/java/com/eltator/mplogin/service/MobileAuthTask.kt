/*
 * Configures the phone number auth helper as a named task: if the activity stack is available, it
 * gets the helper with a listener that only logs token results, then sets the SDK info and
 * reporter logging.
 */
package com.eltator.mplogin.service

import android.app.Application
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.umeng.apm.monitor.Task
import com.umeng.apm.monitor.AppLog

class MobileAuthTask(private val app: Application) : Task(MOBILE_AUTH_TASK, true) {
    override fun run(name: String) {
        // Returns early, leaving the helper unconfigured, when no activity is available.
        if (!ActivityHolder.ActivityStack.isAvailable()) {
            return
        }
        // Both callbacks only write the result string to the debug log, so no other code receives
        // the token here.
        val authHelper = PhoneNumberAuthHelper.getInstance(app, object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                AppLog.d("AliPhone", "onTokenSuccess: $ret")
            }

            override fun onTokenFailed(ret: String) {
                AppLog.d("AliPhone", "onTokenFailed: $ret")
            }
        })

        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
        // Reporter logging is on only when the app environment reports a debug build.
        authHelper.reporter.setLoggerEnable(AppEnvironment.AppEnvInfo.isDebug)
    }

    companion object {
        const val MOBILE_AUTH_TASK = "MOBILE_AUTH_TASK"
    }
}
