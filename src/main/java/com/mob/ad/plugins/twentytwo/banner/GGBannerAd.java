package com.mob.ad.plugins.twentytwo.banner;

import android.view.View;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerInteractionListener;

/** A loaded Google banner view. */
public class GGBannerAd implements BannerAd {
    private final View adView;
    private BannerInteractionListener interactionListener;

    public GGBannerAd(View adView) {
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
