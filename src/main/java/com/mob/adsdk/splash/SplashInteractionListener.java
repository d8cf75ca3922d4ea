package com.mob.adsdk.splash;

public interface SplashInteractionListener {
    void onAdClicked();
}
