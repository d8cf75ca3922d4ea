/*
 * Wraps a loaded Google Mobile Ads interstitial as the host SDK's InterstitialAd, so the load
 * listener can hand it to the app and then show it. It keeps the interaction listener the app
 * registers, and GGInterstitialListener reads that listener when a click arrives; the delegate and
 * app listener are only stored.
 */
package com.mob.ad.plugins.twentytwo.inter;

import android.app.Activity;

import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;

public class GGInterstitialAd implements InterstitialAd {
    private InterstitialAdListener listener;

    private GGInterstitialDelegate delegate;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    private InteractionListener interactionListener;

    public GGInterstitialAd(GGInterstitialDelegate delegate, com.google.android.gms.ads.InterstitialAd interstitialAd, InterstitialAdListener listener) {
        this.delegate = delegate;
        this.interstitialAd = interstitialAd;
        this.listener = listener;
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }


    /**
     * No price is known for this source, so -1 is reported as the eCPM.
     */
    @Override
    public int getECPM() {
        return -1;
    }

    /**
     * The activity argument is not used, because show() takes none; the interstitial stays bound
     * to the activity passed to its constructor in GGInterstitialDelegate.
     */
    public void showAd(Activity activity) {
        interstitialAd.show();
    }
}
