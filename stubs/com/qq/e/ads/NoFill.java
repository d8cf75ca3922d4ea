// Stand-in for Tencent GDT ads SDK (com.qq.e): only the members the app calls. Loads nothing.
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts a stand-in's "no fill" answer on the main thread, as the SDK answers. */
public final class NoFill {
    private NoFill() {}

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
