package com.umeng.apm.monitor;

/**
 * Static log calls used all over the app; they go to the AppLogger activated at startup and are
 * dropped until one is active. c: info breadcrumbs, d: errors, g: debug, e: warnings,
 * i: long texts (logged in 1500-character pieces), b: a throwable.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void c(String tag, String msg) {
        AppLogger.logVerbose2(tag, msg);
    }

    public static void d(String tag, String msg) {
        AppLogger.logDebug2(tag, msg);
    }

    public static void g(String tag, String msg) {
        AppLogger.logError(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.logInfo(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLogger.logChunkedStatic(tag, msg == null ? "null" : msg);
    }

    public static void b(String tag, Throwable t) {
        AppLogger.logDebug(tag, t);
    }
}
