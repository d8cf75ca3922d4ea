/*
 * Starts an express interstitial load through the TTAdSdk and holds the state its callbacks share:
 * the activity used for showing, the ad info, and upLogMap with the tracking parameters. The
 * constructor builds one CSJInterstitialAdListener. That listener is passed to the load request
 * and, through getCsjInteractionAdListener, to each CSJInterstitialAd as its interaction listener.
 * Full-screen interstitials are not supported: loading one reports an error, and showing one is
 * handed to the next delegate in the chain.
 */
package com.mob.ad.plugins.five.inter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class CSJInterstitialAdLoader implements DelegateChain, InterstitialAdDelegate, PublicMethodKeeper {
    private TTAdNative adNative;
    private DelegateChain next;
    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    /**
     * Public and mutable: the listener adds and removes errcode and errmsg here, and every
     * tracking call sends the current contents.
     */
    public HashMap<String, Object> upLogMap;
    private MobErrorCallback errorCallback;
    private CSJInterstitialAdListener csjInteractionAdListener;

    /**
     * The error callback must exist before the listener is built, because the listener reads its
     * target in its own constructor.
     */
    public CSJInterstitialAdLoader(Activity activity, SdkAdInfo sdkAdInfo, InterstitialAdListener callback) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
        errorCallback = new MobErrorCallback<>(this, callback);
        csjInteractionAdListener = new CSJInterstitialAdListener(this, errorCallback);
    }

    @Override
    public void loadAd() {
        // The start timestamp is written into upLogMap on each load, before the request goes out.
        AdRequester.putStartTimestamp(upLogMap);
        // Requests a single ad with an express view 300 wide and a requested height of 0.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(sdkAdInfo.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 600)//期望插屏图片的宽
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 0)
                .build();
        adNative.loadInteractionExpressAd(adSlot, csjInteractionAdListener);
    }

    public CSJInterstitialAdListener getCsjInteractionAdListener() {
        return csjInteractionAdListener;
    }

    @Override
    public void loadFullScreenAD() {
        // These error fields stay in upLogMap until a later render success clears them.
        upLogMap.put("errcode", 235);
        upLogMap.put("errmsg", "平台不支持插屏全屏");
        AdRequester.trackUrl(upLogMap, getSdkAdInfo().errorTrackUrl);
        if (errorCallback != null) {
            errorCallback.postError(235, "平台不支持插屏全屏", 1);
        }
    }

    @Override
    public void showFullScreenAD(Activity activity) {
        // With no next delegate, the call does nothing.
        if (next != null) {
            ((InterstitialAdDelegate) getNext()).showFullScreenAD(activity);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void setNext(DelegateChain next) {
        this.next = next;
    }

    @Override
    public DelegateChain getNext() {
        return next;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public void destroy() {

    }
}
