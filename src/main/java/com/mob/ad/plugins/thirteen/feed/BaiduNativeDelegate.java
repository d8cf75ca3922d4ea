/*
 * Starts a Baidu feed ad request. The constructor builds the shared tracking map upLogMap with the
 * adapter version. It also creates the BaiduNative requester, whose BaiduNativeListener wraps the
 * caller's NativeAdListener in an error callback. loadAd stamps the start time, maps the ad info's
 * download policy to a Baidu confirm value and makes the request. Results arrive on the listener,
 * which creates BDAdDataAdapter objects that track through this delegate's upLogMap as well.
 */
package com.mob.ad.plugins.thirteen.feed;

import android.app.Activity;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.mob.ad.plugins.thirteen.config.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

/**
 * 描述：百度 「信息流」广告的适配代理，实现 SDK 必要的接口
 */
public class BaiduNativeDelegate implements DelegateChain, NativeAdDelegate, PublicMethodKeeper {
    private DelegateChain next;
    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    private BaiduNative baiduNative;
    /**
     * Public because the listener and adapters add view info and error fields to it before
     * tracking.
     */
    public HashMap<String, Object> upLogMap;

    public BaiduNativeDelegate(Activity activity, SdkAdInfo sdkAdInfo, NativeAdListener nativeAdListener) {
        this.activity = activity;
        this.sdkAdInfo = sdkAdInfo;
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
        baiduNative = new BaiduNative(activity, sdkAdInfo.posId, new BaiduNativeListener(this, new MobErrorCallback<>(this, nativeAdListener)));
    }

    @Override
    public void loadAd() {
        AdRequester.putStartTimestamp(upLogMap);

        // NOConfirm maps to 3, Confirm maps to 2, and any other policy value maps to 1.
        int confirm;
        if (sdkAdInfo.downAppPolicy == DownAppPolicy.NOConfirm.value()) {
            confirm = 3;
        } else if (sdkAdInfo.downAppPolicy == DownAppPolicy.Confirm.value()) {
            confirm = 2;
        } else {
            confirm = 1;
        }
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(confirm).build();
        // Each loadAd call reuses the same BaiduNative and listener.
        baiduNative.makeRequest(parameters);
    }

    @Override
    public void setNext(DelegateChain delegateChain) {
        this.next = delegateChain;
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
