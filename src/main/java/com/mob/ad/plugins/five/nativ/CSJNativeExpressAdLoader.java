/*
 * Starts express feed ad loads through the TTAdSdk for the adsdk interfaces. It holds what the
 * callbacks share: the activity, the ad info, the requested size and upLogMap of tracking
 * parameters. Each loadAd builds a fresh CSJNativeExpressAdListener with the same error callback,
 * so each request's results go to their own listener instance. It is one link in a delegate chain,
 * and the next link is only stored and returned.
 */
package com.mob.ad.plugins.five.nativ;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAdDelegate;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class CSJNativeExpressAdLoader implements DelegateChain, NativeExpressAdDelegate, PublicMethodKeeper {
    private DelegateChain next;
    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    private MobADSize adSize;
    private MobErrorCallback errorCallback;
    private TTAdNative adNative;
    /**
     * Public and mutable: the listeners add and remove errcode and errmsg, and every tracking call
     * sends the current contents.
     */
    public HashMap<String, Object> upLogMap;

    public CSJNativeExpressAdLoader(Activity activity, MobADSize adSize, SdkAdInfo sdkAdInfo, NativeExpressAdListener callback) {
        this.activity = activity;
        this.errorCallback = new MobErrorCallback<>(this, callback);
        this.sdkAdInfo = sdkAdInfo;
        this.adSize = adSize;
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());

    }

    @Override
    public void loadAd() {
        // The start timestamp is written into upLogMap on each load, before the request goes out.
        AdRequester.putStartTimestamp(upLogMap);
        AdSlot adSlot;
        // Sizes of zero or less fall back: width to 600 and height to 0. For example, 0 by 250
        // becomes 600 by 250, and -1 by -1 becomes 600 by 0.
        float width = adSize.getWidth() > 0 ? adSize.getWidth() : 600;
        float height = adSize.getHeight() > 0 ? adSize.getHeight() : 0;
        adSlot = new AdSlot.Builder()
                .setCodeId(sdkAdInfo.codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                 .setExpressViewAcceptedSize(width, height)
                .setAdCount(1)
                .build();
        // A new listener per request keeps its wrapper field separate from those of earlier loads.
        adNative.loadNativeExpressAd(adSlot, new CSJNativeExpressAdListener(activity,this,errorCallback));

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
