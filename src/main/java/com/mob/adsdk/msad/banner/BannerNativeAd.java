/*
 * Holds a banner's ad slot, its rendered view and the app's interaction listener, and exposes them
 * through NativeAd to the dispatcher and to click reporting. adView stays null until the renderer
 * sets it after the creative loads.
 */
package com.mob.adsdk.msad.banner;

import android.view.View;

import com.mob.adsdk.banner.BannerInteractionListener;
import com.mob.adsdk.msad.NativeAd;
import com.mob.adsdk.service.AdSlotInfo;

public final class BannerNativeAd implements NativeAd {
    private AdSlotInfo adSlot;
    private BannerInteractionListener interactionListener;
    private View adView;

    public BannerNativeAd(AdSlotInfo adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public final View getAdView() {
        return adView;
    }

    public final void setInteractionListener(BannerInteractionListener bannerInteractionListener) {
        this.interactionListener = bannerInteractionListener;
    }

    @Override
    public final int getInteractionType() {
        // Read directly from the slot's targetType on each call.
        return adSlot.nativeData.targetType;
    }

    public final BannerInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public final void setAdView(View adView) {
        this.adView = adView;
    }

    @Override
    public final AdSlotInfo getAdSlot() {
        return adSlot;
    }
}
