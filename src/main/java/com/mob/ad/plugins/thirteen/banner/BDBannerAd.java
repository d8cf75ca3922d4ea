package com.mob.ad.plugins.thirteen.banner;

import android.view.View;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerInteractionListener;

/** A loaded Baidu banner view. */
public class BDBannerAd implements BannerAd {
    private final View adView;
    private BannerInteractionListener interactionListener;

    public BDBannerAd(View adView) {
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
