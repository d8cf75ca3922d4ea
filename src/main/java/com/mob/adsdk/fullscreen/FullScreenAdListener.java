package com.mob.adsdk.fullscreen;

public interface FullScreenAdListener {
    void onLoaded(FullScreenVideoAd ad);

    void onAdExposure();

    void onAdVideoBarClick();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdClosed();

    void onError(int code, String msg);
}
