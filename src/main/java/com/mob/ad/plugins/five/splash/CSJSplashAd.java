/*
 * Holds a loaded bytedance splash ad behind the MobAd SplashAd interface. Its view is the loader's
 * container, into which CsjSplashLoadListener has already added the splash view, so both showAd
 * methods do nothing. setInteractionListener wires the SDK's interaction callbacks by installing a
 * CsjSplashInteraction built from this ad, the loader and the countdown flag.
 */
package com.mob.ad.plugins.five.splash;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashInteractionListener;

/**
 * JRTT SDK开屏广告实体类
 */
public class CSJSplashAd implements SplashAd {


    /**
     * 广告View
     */
    private View adView;

    /**
     * 交互回调
     */
    private SplashInteractionListener interactionListener;

    /**
     * 广告信息
     */
    private SdkAdInfo sdkAdInfo;

    /**
     * True when the SDK countdown was disabled, so the interaction object runs its own timer for
     * ticks and closing.
     */
    private boolean countdownEnabled = false;

    private TTSplashAd ttSplashAd;

    private SplashAdListener splashListener;


    private CsjSplashLoader loader;

    public CSJSplashAd(CsjSplashLoader loader, TTSplashAd ttSplashAd, SplashAdListener splashListener, boolean countdownEnabled) {
        this.loader = loader;
        // The ad view is the loader's container, not ttSplashAd.getSplashView().
        adView = loader.getView();
        this.sdkAdInfo = loader.getSdkAdInfo();
        this.ttSplashAd = ttSplashAd;
        this.splashListener = splashListener;
        this.countdownEnabled = countdownEnabled;
    }

    @Override
    public void showAd() {
        //不做操作
    }

    @Override
    public long getExpireTimestamp() {
        // Returns 0; this class records no expiry time.
        return 0;
    }

    @Override
    public void showAd(ViewGroup container) {
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public void setInteractionListener(SplashInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
        // A null listener is stored without touching the SDK. Each non-null call builds a new
        // CsjSplashInteraction, and each of these registers its own lifecycle tracking.
        if (ttSplashAd != null && interactionListener != null) {
            ttSplashAd.setSplashInteractionListener(new CsjSplashInteraction(loader,this, interactionListener, splashListener, countdownEnabled));
        }
    }

    @Override
    public SplashInteractionListener getInteractionListener() {
        return interactionListener;
    }

    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    public TTSplashAd getTtSplashAd() {
        return ttSplashAd;
    }

}
