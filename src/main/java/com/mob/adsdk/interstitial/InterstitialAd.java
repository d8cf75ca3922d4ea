package com.mob.adsdk.interstitial;

public interface InterstitialAd {
    int getECPM();

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();
}
