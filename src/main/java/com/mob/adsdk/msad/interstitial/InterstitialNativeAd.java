/*
 * Holds one interstitial ad slot together with the view that shows it and the app's interaction
 * listener, both of which are set after construction. The view stays null until the layout's
 * showAd hands over its container.
 */
package com.mob.adsdk.msad.interstitial;

import android.view.View;

import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.msad.NativeAd;
import com.mob.adsdk.service.AdSlotInfo;

public final class InterstitialNativeAd implements NativeAd {

    private InteractionListener interactionListener;
    private AdSlotInfo adSlot;
    private View adView;

    public InterstitialNativeAd(AdSlotInfo adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public int getInteractionType() {
        // The interaction type is read from the slot on every call, so the slot's adInfo must be
        // non-null.
        return adSlot.adInfo.interactionType;
    }

    @Override
    public AdSlotInfo getAdSlot() {
        return adSlot;
    }

    public final InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public final void setAdView(View adView) {
        this.adView = adView;
    }
}
