/*
 * Runs an identity verification for a token through the RPVerify SDK and reports the audit outcome
 * to the caller's callback. The SDK is initialised with the application context before
 * verification starts on the activity. A pass calls the no-argument form of the callback; every
 * other result calls the one-argument form with the SDK code as an integer.
 */
package com.eltator.ivwen.mplive.core.services

import android.app.Activity
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.umeng.apm.monitor.IMPLiveAuthorizeService

class AliMPLiveAuthorizeService(private val activity: Activity) : IMPLiveAuthorizeService {
    override fun authorize(token: String, callback: IMPLiveAuthorizeService.IMPLiveAuthorizeServiceCallback) {
        try {
            RPVerify.init(activity.applicationContext, true)
            RPVerify.start(activity, token, object : RPEventListener() {
                override fun onFinish(auditResult: RPResult, code: String, msg: String) {
                    when (auditResult) {
                        RPResult.AUDIT_PASS -> {
                            callback.a()
                        }
                        RPResult.AUDIT_FAIL -> {
                            // A code that does not parse as an integer, such as "E12", is reported
                            // as 0, the same value used when init or start throws.
                            callback.a(try { code.toInt() } catch (e: Exception) { 0 })
                        }
                        RPResult.AUDIT_NOT -> callback.a(try { code.toInt() } catch (e: Exception) { 0 })
                        else -> callback.a(try { code.toInt() } catch (e: Exception) { 0 })
                    }
                }
            })
        } catch (e: Exception) {
            // Exceptions from init or start are printed and reported to the callback as code 0.
            e.printStackTrace()
            callback.a(0)
        }
    }
}
