package com.zenroto.sdk.support;

import android.util.Log;

public final class LogUtils {
    public static void print(String msg) { Log.d("MtSdk", String.valueOf(msg)); }
}
