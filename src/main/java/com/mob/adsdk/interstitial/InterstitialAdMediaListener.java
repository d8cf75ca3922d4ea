package com.mob.adsdk.interstitial;

public interface InterstitialAdMediaListener {
    void onVideoLoading();

    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(int code, String msg);
}
