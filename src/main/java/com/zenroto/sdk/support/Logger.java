package com.zenroto.sdk.support;

import android.util.Log;

public final class Logger {
    public static void log(String msg) { Log.i("MtSdk", String.valueOf(msg)); }
}
