package com.mob.adsdk.splash;

import android.view.View;
import android.view.ViewGroup;

public interface SplashAd {
    View getAdView();

    void showAd();

    void showAd(ViewGroup container);

    long getExpireTimestamp();

    void setInteractionListener(SplashInteractionListener listener);

    SplashInteractionListener getInteractionListener();
}
