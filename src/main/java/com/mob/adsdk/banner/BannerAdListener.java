package com.mob.adsdk.banner;

public interface BannerAdListener {
    void onLoaded(BannerAd ad);

    void onAdExposure();

    void onAdClosed();

    void onError(int code, String msg);
}
