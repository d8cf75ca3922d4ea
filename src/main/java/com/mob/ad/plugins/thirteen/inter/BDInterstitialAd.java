/*
 * Wraps a Baidu interstitial ad and its delegate as the SDK's InterstitialAd, which the listener
 * class builds and hands to the app once the ad is ready. It only stores the interaction listener,
 * which the listener class reads back to forward clicks.
 */
package com.mob.ad.plugins.thirteen.inter;

import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;

public class BDInterstitialAd implements InterstitialAd {
    private InterstitialAdListener listener;
    private InteractionListener interactionListener;
    private com.baidu.mobads.InterstitialAd baiduAd;
    private BDInterstitialAdDelegate delegate;

    public BDInterstitialAd(BDInterstitialAdDelegate delegate, com.baidu.mobads.InterstitialAd baiduAd, InterstitialAdListener listener) {
        this.delegate = delegate;
        this.baiduAd = baiduAd;
        this.listener = listener;
    }



    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public int getECPM() {
        // Returns -1 for every ad; no price is read from the Baidu object.
        return -1;
    }
}
