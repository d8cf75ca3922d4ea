package com.mob.ad.plugins.five.common;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.adsdk.utils.PublicMethodKeeper;

/** Starts the CSJ SDK with the slot's app id; AbstractAdLoader creates it before the plugin's first delegate. */
public class CsjSdkInitializer implements PublicMethodKeeper {
    public CsjSdkInitializer(Context context, String appId, boolean useTextureView, int downAppPolicy) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).useTextureView(useTextureView).build());
    }
}
