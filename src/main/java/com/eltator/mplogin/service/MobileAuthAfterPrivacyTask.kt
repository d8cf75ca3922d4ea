/*
 * Runs the phone-number auth SDK setup as a launch task: the a override gets the
 * PhoneNumberAuthHelper instance for the application with a listener that only logs token success
 * or failure under the "AliPhone" tag, then sets the SDK info string.
 */
package com.eltator.mplogin.service

import android.app.Application
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.BaseLaunchTask

class MobileAuthAfterPrivacyTask(private val app: Application) :
    BaseLaunchTask(
        MOBILE_AUTH_AFTER_PRIVACY_TASK, true
    ) {

    companion object {
        const val MOBILE_AUTH_AFTER_PRIVACY_TASK = "MOBILE_AUTH_AFTER_PRIVACY_TASK"
    }

    override fun a(name: String) {
        val mAuthHelper = PhoneNumberAuthHelper.getInstance(app, object : TokenResultListener {
            override fun onTokenSuccess(ret: String) {
                AppLog.d("AliPhone", "onTokenSuccess: $ret")
            }

            override fun onTokenFailed(ret: String) {
                AppLog.d("AliPhone", "onTokenFailed: $ret")
            }
        })
        mAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO")
        // Reporter logging is enabled exactly when AppEnvInfo.isDebug is true.
        mAuthHelper.reporter.setLoggerEnable(AppEnvironment.AppEnvInfo.isDebug)

    }

}
