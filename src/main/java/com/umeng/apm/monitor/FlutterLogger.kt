package com.umeng.apm.monitor

/**
 * Log lines of the Flutter container pages, written through [AppLog].
 */
object FlutterLogger {
    @JvmStatic
    fun log(tag: String, msg: String) = AppLog.c(tag, msg)
}
