package com.umeng.apm.monitor

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/**
 * Reports caught errors to the crash service, and marks development devices so their reports are
 * kept apart.
 */
object ErrorReporter {
    @JvmStatic
    fun report(error: Throwable) {
        AppLog.b("ErrorReporter", error)
        CrashReport.postCatchedException(error)
    }

    @JvmStatic
    fun setDevDevice(context: Context, isDevDevice: Boolean) {
        CrashReport.setIsDevelopmentDevice(context, isDevDevice)
    }
}
