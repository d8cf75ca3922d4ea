// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): the library's log switch.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "GSYVideoPlayer";
    private static boolean debug;

    public static void enable() {
        debug = true;
    }

    public static void disable() {
        debug = false;
    }

    public static boolean getDebugMode() {
        return debug;
    }

    public static void printfLog(String log) {
        if (debug && log != null) Log.i(TAG, log);
    }

    public static void printfLog(String tag, String log) {
        if (debug && log != null) Log.i(tag, log);
    }

    public static void printfWarning(String log) {
        if (debug && log != null) Log.w(TAG, log);
    }

    public static void printfError(String log) {
        if (debug && log != null) Log.e(TAG, log);
    }

    public static void printfError(String log, Exception e) {
        if (debug) Log.e(TAG, String.valueOf(log), e);
    }
}
