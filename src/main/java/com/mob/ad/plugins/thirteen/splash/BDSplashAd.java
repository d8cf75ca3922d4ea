/*
 * Represents a loaded Baidu splash ad to the mob ad SDK; SplashCallback builds it and hands it to
 * the caller in onLoaded. Its view is the delegate's container, captured at construction. It also
 * holds the interaction listener that SplashCallback.onAdClick forwards clicks to.
 */
package com.mob.ad.plugins.thirteen.splash;

import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashInteractionListener;

public class BDSplashAd implements SplashAd {

    private com.baidu.mobads.SplashAd baiduSplashAd;
    private SplashInteractionListener interactionListener;
    private BDSplashAdDelegate delegate;
    private SdkAdInfo sdkAdInfo;
    private SplashAdListener listener;
    private View adView;


    public BDSplashAd(BDSplashAdDelegate delegate, com.baidu.mobads.SplashAd baiduSplashAd,
                      SplashAdListener listener) {
        this.delegate = delegate;
        this.baiduSplashAd = baiduSplashAd;
        // getView returns the container that the delegate also passes to the Baidu SplashAd, so
        // the caller gets that same view here.
        adView = delegate.getView();
        sdkAdInfo = delegate.getSdkAdInfo();
        this.listener = listener;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void showAd(ViewGroup group) {

    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public void setInteractionListener(SplashInteractionListener interactionListener) {
        // Set by the caller and may stay null, which SplashCallback.onAdClick checks before
        // forwarding a click.
        this.interactionListener = interactionListener;
    }


    @Override
    public SplashInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }
}
