package com.mob.ad.plugins.four.banner;

import android.view.View;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerInteractionListener;

/** A loaded GDT banner view. */
public class GDTBannerAd implements BannerAd {
    private final View adView;
    private BannerInteractionListener interactionListener;

    public GDTBannerAd(View adView) {
        this.adView = adView;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void setInteractionListener(BannerInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public BannerInteractionListener getInteractionListener() {
        return interactionListener;
    }
}
