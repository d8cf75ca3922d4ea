/*
 * Loads draw feed video ads from the ad network. The constructor creates the SDK loader, the
 * tracking map with the sdk_ver key and the DrawFeedAdRelay. loadAd records a start time, then
 * requests up to two ads at 1080x1920, and the results go to that relay. setNext and getNext link
 * this delegate into a chain.
 */
package com.mob.ad.plugins.five.draw;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.draw.DrawAdListener;
import com.mob.adsdk.draw.DrawVideoAdDelegate;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class MobDrawVideoAd implements DelegateChain
        , DrawVideoAdDelegate, PublicMethodKeeper {
    private DelegateChain next;
    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    private TTAdNative.DrawFeedAdListener feedAdListener;
    private TTAdNative adNative;

    /**
     * Public because the relay adds, removes and tracks error keys in it.
     */
    public HashMap<String, Object> upLogMap;

    public MobDrawVideoAd(Activity activity, SdkAdInfo sdkAdInfo,
            DrawAdListener callback) {
        this.activity = activity;

        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        this.sdkAdInfo = sdkAdInfo;

        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());

        // Held under the SDK listener type, because loadDrawFeedAd only needs it as that.
        feedAdListener = new DrawFeedAdRelay(callback, this);
    }

    @Override
    public void loadAd() {
        // The timestamp is written before the request so the relay's load tracking includes it.
        AdRequester.putStartTimestamp(upLogMap);
        // Up to two ads are requested, and the relay wraps each one in its own CSJDrawFeedAd.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkAdInfo.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(2)
                .build();
        adNative.loadDrawFeedAd(adSlot, feedAdListener);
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
    public Activity getActivity() {
        return activity;
    }
}
