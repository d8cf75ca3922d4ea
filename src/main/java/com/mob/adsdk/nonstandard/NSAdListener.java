package com.mob.adsdk.nonstandard;

public interface NSAdListener {
    void onAdLoaded();

    void onAdExposure();

    void onAdClick();

    void onAdClosed();

    void onAdError(int code, String msg);
}
