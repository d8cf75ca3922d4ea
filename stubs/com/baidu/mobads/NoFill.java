// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads;

import android.os.Handler;
import android.os.Looper;

/** Posts a stand-in's "no fill" answer on the main thread, as the SDK answers. */
public final class NoFill {
    public static final String MSG = "no fill";

    private NoFill() {}

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
