package com.mob.adsdk.interstitial;

public interface InteractionListener {
    void onAdClicked();
}
