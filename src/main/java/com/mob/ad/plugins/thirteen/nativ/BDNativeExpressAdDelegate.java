/*
 * Sets up one Baidu native feed request for the SDK's delegate chain. The constructor builds the
 * report map and a BaiduNative bound to the activity, the ad position and a listener that wraps
 * the app's listener in an error callback. loadAd stamps the start time, maps the download policy
 * and an optional size into request parameters, and sends the request. Results come back through
 * that listener, which reads the report map, activity and ad info from here.
 */
package com.mob.ad.plugins.thirteen.nativ;

import android.app.Activity;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.RequestParameters;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAdDelegate;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.ad.plugins.thirteen.config.AdxInfo;

import java.util.HashMap;

/**
 * 原生广告
 */
public class BDNativeExpressAdDelegate implements DelegateChain, NativeExpressAdDelegate, PublicMethodKeeper {

    private Activity activity;//上下文
    public HashMap<String, Object> upLogMap;
    private MobADSize adSize;
    private DelegateChain next;
    private SdkAdInfo sdkAdInfo;
    private BaiduNative baiduNative;


    public BDNativeExpressAdDelegate(final Activity activity, final MobADSize size, SdkAdInfo adInfo, NativeExpressAdListener listener) {
        this.activity = activity;
        this.sdkAdInfo = adInfo;
        this.adSize = size;
        upLogMap = AdRequester.buildAdParams(adInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());

        BDNativeExpressAdListener expressAdListener = new BDNativeExpressAdListener(this, new MobErrorCallback<>(this, listener));
        baiduNative = new BaiduNative(activity, adInfo.adPosId, expressAdListener);
    }

    @Override
    public void loadAd() {
        AdRequester.putStartTimestamp(upLogMap);
        // Maps the SDK download policy to the Baidu value: NOConfirm gives 3, Confirm gives 2, and
        // any other value gives 1.
        int policy;
        if (sdkAdInfo.downAppPolicy==DownAppPolicy.NOConfirm.value()){
            policy = 3;
        } else if (sdkAdInfo.downAppPolicy==DownAppPolicy.Confirm.value()){
            policy = 2;
        }  else {
            policy = 1;
        }
        RequestParameters.Builder requestBuilder = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(policy);
        // A null size sets neither dimension, and a non-positive one leaves that dimension unset,
        // so width 300 with height 0 sends only the width.
        if (adSize != null) {
            if (adSize.getHeight() > 0) {
                requestBuilder.setHeight(adSize.getHeight());
            }
            if (adSize.getWidth() > 0) {
                requestBuilder.setWidth(adSize.getWidth());
            }
        }

        baiduNative.makeRequest(requestBuilder.build());
    }


    @Override
    public void setNext(DelegateChain next) {
        this.next = next;
    }

    @Override
    public DelegateChain getNext() {
        return this.next;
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
