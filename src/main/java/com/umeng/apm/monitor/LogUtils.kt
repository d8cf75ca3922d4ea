package com.umeng.apm.monitor

/**
 * Debug log lines, written through [AppLog].
 */
object LogUtils {
    @JvmStatic
    fun d(tag: String, msg: String) = AppLog.g(tag, msg)
}
