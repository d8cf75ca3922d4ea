/*
 * Wraps a Baidu banner AdView as a banner delegate. The constructor builds the tracking map
 * upLogMap from the ad info, adds the adapter version, and wraps the caller's listener in an error
 * callback that it shares with a BaiduBannerListener. loadAd stamps the start time, creates the
 * AdView for the position id, attaches that listener and puts the view in the container. From then
 * on the listener reports load, show, click and failure through upLogMap. The next field links
 * delegates in a chain.
 */
package com.mob.ad.plugins.thirteen.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.mob.ad.plugins.thirteen.config.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

/**
 * 描述：百度 Banner 的适配代理，实现 SDK 必要的接口
 */
public class BaiduBannerDelegate implements BannerAdDelegate, DelegateChain, PublicMethodKeeper {
    private DelegateChain next;
    private MobErrorCallback<BannerAdListener> adResultHolder;
    public HashMap<String, Object> upLogMap;
    private ViewGroup container;
    private Activity activity;
    private SdkAdInfo sdkAdInfo;
    private AdView adView;
    public BaiduBannerListener adListener;
    private MobADSize adSize;

    public BaiduBannerDelegate(Activity activity, ViewGroup container, MobADSize size, SdkAdInfo info, BannerAdListener listener) {
        this.activity = activity;
        this.container = container;
        this.sdkAdInfo = info;
        this.adSize = size;
        // upLogMap is public because BaiduBannerListener edits it before each tracking call. It
        // adds view info and adds or removes errcode and errmsg.
        this.upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
        adResultHolder = new MobErrorCallback<>(this, listener);
        // The listener is built here, before loadAd, so it exists before any AdView it is attached
        // to.
        adListener = new BaiduBannerListener(this, adResultHolder);
    }

    @Override
    public void loadAd() {
        AdRequester.putStartTimestamp(upLogMap);

        if (container != null) {
            adView = new AdView(activity, sdkAdInfo.posId);
            // 设置监听器
            adView.setListener(adListener);
            // Clearing the container first leaves the new banner as its only child.
            container.removeAllViews();
            container.addView(adView);
        } else {
            // With no container, no AdView is created and code 227 goes to the error callback.
            // getAdView then keeps returning null.
            adResultHolder.postError(227, "使用了废弃的构造方法", 0);
        }
    }


    @Override
    public void destroy() {

    }

    /**
     * Returns null until loadAd has run with a non-null container.
     */
    public View getAdView() {
        return adView;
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
