/*
 * Drives one Baidu splash ad request as a link in the mob ad SDK delegate chain. The constructor
 * creates the SplashCallback and the tracking map upLogMap. loadAd stamps a start time, turns the
 * ad info's download policy into a Baidu request parameter and creates the Baidu SplashAd, which
 * then delivers its events to that callback. A failure can end this delegate here in fetchOnly or
 * in the callback's onAdFailed. Either way the failure is tracked, then control passes to the next
 * SplashAdDelegate through the status listener; if there is no such delegate, the caller's
 * listener gets the error.
 */
package com.mob.ad.plugins.thirteen.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.SplashAd;
import com.mob.ad.plugins.thirteen.config.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.DownAppPolicy;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class BDSplashAdDelegate implements DelegateChain, SplashAdDelegate, PublicMethodKeeper {

    private DelegateChain next;
    private SdkAdInfo sdkAdInfo;
    private Activity activity;

    private SplashAdLoader.SplashStatusListener statusListener;
    private SplashCallback callback;
    private SplashAdListener listener;
    private ViewGroup container;
    private SplashAd splashAd;

    /**
     * Shared with SplashCallback, which writes error entries here and sends this map with every
     * load, exposure and click tracking call.
     */
    public HashMap<String, Object> upLogMap;

    public BDSplashAdDelegate(Activity activity, ViewGroup container, View skipContainer,
                              SdkAdInfo sdkAdInfo, SplashAdListener listener, int fetchDelay,
                              SplashAdLoader.SplashStatusListener statusListener) {
        this.container = container;
        this.sdkAdInfo = sdkAdInfo;
        this.activity = activity;
        this.statusListener = statusListener;
        this.listener = listener;
        // Built here, before loadAd creates splashAd, so the callback's onAdPresent has to fetch
        // the ad through getSplashAd when the event arrives.
        callback = new SplashCallback(this, this.listener, this.statusListener);
        this.upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        this.upLogMap.put("sdk_ver", AdxInfo.getAdxVer());

    }

    @Override
    public void preLoad() {
    }

    @Override
    public void loadAd() {
        AdRequester.putStartTimestamp(this.upLogMap);
        String adplaceid = sdkAdInfo.adPlaceId;

        // The policy code defaults to 1. For example, a downAppPolicy equal to
        // DownAppPolicy.NOConfirm.value() gives 3, one equal to Confirm.value() gives 2, and any
        // other value keeps 1.
        int code = 1;
        if (sdkAdInfo.downAppPolicy == DownAppPolicy.NOConfirm.value()) code = 3; // 无需提示
        else if (sdkAdInfo.downAppPolicy == DownAppPolicy.Confirm.value()) code = 2; // 需要提示
        RequestParameters.Builder builder = new RequestParameters.Builder().downloadAppConfirmPolicy(code);

        RequestParameters requestParameters = builder.build();
        splashAd = new SplashAd(activity, container, this.callback, adplaceid, true, requestParameters);
    }

    @Override
    public void fetchOnly() {
        // Records errcode 232 before tracking so that the load report for this delegate shows it
        // as not prefetched.
        this.upLogMap.put("errcode", 232);
        this.upLogMap.put("errmsg", "未预先拉取到开屏广告");
        AdRequester.trackUrl(this.upLogMap, this.sdkAdInfo.loadTracking);
        if (this.getNext() != null && this.getNext() instanceof SplashAdDelegate && statusListener != null) {
            this.statusListener.onSplashFetch((com.mob.adsdk.splash.SplashAdDelegate) this.getNext());
        } else if (this.listener != null) {
            this.listener.onError(232, "未预先拉取到开屏广告");
        }
    }

    public View getView() {
        return container;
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

    public SplashAd getSplashAd() {
        return splashAd;
    }
}
