// Stand-in for Google Mobile Ads SDK (play-services-ads, pre-20 API): only the members the app calls. Loads nothing.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Posts a stand-in's "no fill" answer on the main thread, as the SDK answers. */
public final class NoFill {
    private NoFill() {}

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
