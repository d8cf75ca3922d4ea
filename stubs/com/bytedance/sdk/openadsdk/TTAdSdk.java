// Stand-in for Pangle (CSJ) ads SDK, com.bytedance.sdk.openadsdk: only the members the app calls. Loads nothing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    /** Init succeeds at once; the ads it would serve never come. */
    public static TTAdManager init(Context context, TTAdConfig config) { return MANAGER; }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        if (callback != null) callback.success();
    }

    public static TTAdManager getAdManager() { return MANAGER; }

    public interface InitCallback {
        void success();
        void fail(int code, String msg);
    }
}
