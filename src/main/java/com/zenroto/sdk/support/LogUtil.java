package com.zenroto.sdk.support;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "MtSdk";

    public static void log(String msg) { Log.i(TAG, String.valueOf(msg)); }

    public static void debug(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void error(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
