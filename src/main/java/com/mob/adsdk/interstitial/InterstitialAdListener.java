package com.mob.adsdk.interstitial;

public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdExposure();

    void onAdClosed();

    void onAdError(int code, String msg);
}
