/*
 * Sets up the YunCeng SDK with an app key taken from string resources plus an account id, and
 * reads a session token back from it. initSdk picks the id and passes it to init, which reports
 * success only when initEx returns 0. Every failure path here prints the exception and yields
 * false, an empty string or nothing, so callers never see an exception.
 */
package com.eltator.ivwen.tools

import android.content.Context
import com.aliyun.security.yunceng.android.sdk.YunCeng
import com.eltator.mpfoundation.R
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct

class AliYunCeHelper {
    companion object {
        fun initSdk(context: Context) {
            try {
                val accountPrefs = bct.a()
                // The id passed to init comes from deviceInfo.g() when z() is true, and otherwise
                // from i() on the same object.
                if (accountPrefs.z()) {
                    val deviceInfo = GrowthEventTracker.a().c()
                    init(context, deviceInfo.g())
                } else {
                    init(context, accountPrefs.i())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun init(context: Context, userAccountId: String): Boolean {
            var res: Int
            try {
                res = YunCeng.initEx(context.resources.getString(R.string.ali_appkey), userAccountId)

            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
            // Any nonzero code counts as failure, not just negative ones.
            return res == 0
        }

        fun getDeviceToken(): String {
            var token = ""
            try {
                val sb = StringBuffer()
                // GetSession fills sb and returns a status; only -1 is treated as an error, so
                // other codes still fall through to the buffer checks.
                if (YunCeng.GetSession(sb) == -1) {
                    return token
                }

                if (sb.isEmpty()) {
                    return token
                }

                token = sb.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return token
            }

            return token
        }
    }
}
