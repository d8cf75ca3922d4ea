// Stand-in for Pangle (CSJ) ads SDK, com.bytedance.sdk.openadsdk: only the members the app calls. Loads nothing.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) { return new NoFillAdNative(); }

    public String getSDKVersion() { return "0"; }
}
