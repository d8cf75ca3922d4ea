package com.mob.ad.plugins.five.common;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.adsdk.utils.MobAdLogger;

/** Version of the Pangle SDK, sent with every request log of this plugin. */
public final class AdxInfo {
    private static String adxVersion;

    public static String getAdxVer() {
        if (adxVersion == null) {
            try {
                adxVersion = TTAdSdk.getAdManager().getSDKVersion();
            } catch (Throwable t) {
                MobAdLogger.d("csjsdkver");
            }
        }
        return adxVersion;
    }
}
