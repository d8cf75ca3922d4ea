package com.mob.adsdk.nativ.feeds;

import java.util.List;

public interface NativeAdListener {
    void onAdLoaded(List<MobNativeAd> ads);

    void onAdExposure();

    void onAdClosed();

    void onAdError(int code, String msg);
}
