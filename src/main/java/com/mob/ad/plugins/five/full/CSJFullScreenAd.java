package com.mob.ad.plugins.five.full;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mob.adsdk.fullscreen.FullScreenVideoAd;

/** A loaded Pangle full-screen video. */
public class CSJFullScreenAd implements FullScreenVideoAd {
    private final TTFullScreenVideoAd ad;

    public CSJFullScreenAd(TTFullScreenVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        if (ad != null) {
            ad.showFullScreenVideoAd(activity);
        }
    }
}
