package com.mob.ad.plugins.four.inter;

import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;

/** A loaded GDT interstitial; its price is set once the SDK reports it. */
public class GDTInterstitialAd implements InterstitialAd {
    private final InterstitialAdListener adListener;
    private InteractionListener interactionListener;
    private int ecpm = -1;

    public GDTInterstitialAd(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void setECPM(int ecpm) {
        this.ecpm = ecpm;
    }

    @Override
    public int getECPM() {
        return ecpm;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }
}
