/*
 * Creates and configures a GDT NativeUnifiedAD for one feed slot and starts loads on it, as one
 * link in the shared delegate chain. The constructor builds the upLogMap tracking map, picks the
 * SDK constructor by initialisation state, and applies download, video play, duration and render
 * settings from the slot info. Load results go to GDTNativeAdLoadListener, which wraps ads in
 * GDTNativeAdDataAdapter. Those adapters and their event listeners read upLogMap, getSdkAdInfo and
 * getLogoLayoutParams back from this loader.
 */
package com.mob.ad.plugins.four.feed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.mob.ad.plugins.four.tracking.GdtSdkHelper;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeUnifiedAD;

import java.util.HashMap;

/**
 * Description：gdt feed ads wrapper
 */
public class GDTNativeAdLoader implements DelegateChain, NativeAdDelegate, PublicMethodKeeper {
    private SdkAdInfo sdkAdInfo;
    /**
     * Shared, mutable tracking parameters: the load, event and error handlers all write into this
     * one map, so keys such as ecpm and errcode carry over between reports.
     */
    public HashMap<String, Object> upLogMap;
    /**
     * Passed to each ad's bindAdToView to place the GDT logo.
     */
    private FrameLayout.LayoutParams logoLayoutParams;
    private DelegateChain next;
    private Activity activity;
    private NativeUnifiedAD nativeAd;

    public GDTNativeAdLoader(Activity activity, SdkAdInfo sdkAdInfo, NativeAdListener nativeAdListener, FrameLayout.LayoutParams logoLayoutParams) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        this.logoLayoutParams = logoLayoutParams;
        this.upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        this.upLogMap.put("sdk_ver", GdtSdkHelper.getAdxVer());
        // When the SDK is already initialised the app id is left out; otherwise appId and posId
        // are both passed. Either way, load errors go through a MobErrorCallback around
        // nativeAdListener.
        if (GdtSdkHelper.hasInit()) {
            this.nativeAd = new NativeUnifiedAD(activity, sdkAdInfo.posId, new GDTNativeAdLoadListener(this, new MobErrorCallback<>(this, nativeAdListener)));
        } else {
            this.nativeAd = new NativeUnifiedAD(activity, sdkAdInfo.appId, sdkAdInfo.posId, new GDTNativeAdLoadListener(this, new MobErrorCallback<>(this, nativeAdListener)));
        }

        if (this.sdkAdInfo.noDownloadConfirm != 0) {
            this.nativeAd.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
        }

        // The video play policy and the maximum duration come unchanged from the slot info.
        this.nativeAd.setVideoPlayPolicy(this.sdkAdInfo.videoPlayPolicy);
        this.nativeAd.setMaxVideoDuration(this.sdkAdInfo.maxVideoDuration);
        this.nativeAd.setVideoADContainerRender(1);

    }

    @Override
    public void loadAd() {
        // The start timestamp is stored before the request so that the load listener's report
        // includes it.
        AdRequester.putStartTimestamp(this.upLogMap);
        // The load listener uses only the first ad in the result.
        this.nativeAd.loadData(1);
    }

    @Override
    public void setNext(DelegateChain next) {
        // Only stored and returned here.
        this.next = next;
    }

    @Override
    public DelegateChain getNext() {
        return this.next;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return this.sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }


    public FrameLayout.LayoutParams getLogoLayoutParams() {
        return this.logoLayoutParams;
    }
}
