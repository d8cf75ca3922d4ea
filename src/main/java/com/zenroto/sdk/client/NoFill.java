package com.zenroto.sdk.client;

import android.os.Handler;
import android.os.Looper;

/** The Mt SDK's ad server is not reachable here: every load answers "no fill", on the main thread. */
final class NoFill {
    private NoFill() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
