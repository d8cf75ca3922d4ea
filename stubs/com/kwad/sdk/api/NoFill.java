// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

/** Posts a stand-in's "no fill" answer on the main thread, as the SDK answers. */
public final class NoFill {
    /** Kuaishou's code for "no ad". */
    public static final int CODE = 40003;
    public static final String MSG = "no fill";

    private NoFill() {}

    public static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
