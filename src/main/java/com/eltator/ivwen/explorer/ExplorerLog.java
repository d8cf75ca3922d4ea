package com.eltator.ivwen.explorer;

import android.util.Log;

/**
 * The explorer's log, filtered by the "loglevel" preference (VERBOSE, DEBUG, INFO, WARN, ERROR).
 */
public class ExplorerLog {
    private static int logLevel = Log.ERROR;

    public static void setLogLevel(String level) {
        if ("VERBOSE".equals(level)) logLevel = Log.VERBOSE;
        else if ("DEBUG".equals(level)) logLevel = Log.DEBUG;
        else if ("INFO".equals(level)) logLevel = Log.INFO;
        else if ("WARN".equals(level)) logLevel = Log.WARN;
        else logLevel = Log.ERROR;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) Log.e(tag, msg);
    }
}
