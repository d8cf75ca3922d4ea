package com.mob.ad.plugins.five.banner;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerInteractionListener;

/** A loaded Pangle express banner. */
public class CSJBannerAd implements BannerAd {
    private final SdkAdInfo sdkAdInfo;
    private final TTNativeExpressAd ttBannerAd;
    private final BannerAdEventRelay listener;
    private BannerInteractionListener interactionListener;

    public CSJBannerAd(SdkAdInfo sdkAdInfo, TTNativeExpressAd ttBannerAd, BannerAdEventRelay listener) {
        this.sdkAdInfo = sdkAdInfo;
        this.ttBannerAd = ttBannerAd;
        this.listener = listener;
    }

    public TTNativeExpressAd getTtBannerAd() {
        return ttBannerAd;
    }

    @Override
    public View getAdView() {
        return ttBannerAd == null ? null : ttBannerAd.getExpressAdView();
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
