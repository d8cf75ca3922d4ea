package com.mob.adsdk.splash;

/** The app's splash callbacks; onError ends the request (no fill, timeout or failure). */
public interface SplashAdListener {
    void onLoaded(SplashAd ad);

    void onAdExposure();

    void onAdTick(long millisUntilFinished);

    void onAdClosed();

    void onError(int code, String msg);
}
