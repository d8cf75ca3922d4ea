/*
 * Requests a splash ad from the bytedance SDK into one container and serves as a SplashAdDelegate
 * link in a DelegateChain. The constructor prepares the tracking map and a CsjSplashLoadListener
 * that reports results. loadAd stamps the start time and starts the request with the given
 * timeout, and the SDK answers through that listener. fetchOnly makes no request: it tracks error
 * 232, then passes control to the next splash delegate or reports the error to the app.
 */
package com.mob.ad.plugins.five.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

/**
 * JRTT SDK开屏加载器
 */
public class CsjSplashLoader implements DelegateChain, SplashAdDelegate, PublicMethodKeeper {


    private DelegateChain nextChain;
    /**
     * 广告Activity
     */
    private Activity activity;

    /**
     * JRTT 加载器
     */
    private TTAdNative ttAdNative;
    /**
     * 广告信息
     */
    private SdkAdInfo sdkAdInfo;
    /**
     * Created once in the constructor and reused for every loadAd call.
     */
    private TTAdNative.SplashAdListener ttListener;
    /**
     * 定义超时时间
     */
    private int timeout;

    /**
     * Shared with CsjSplashLoadListener and CsjSplashInteraction, which add error keys, view info
     * and click data to it before their tracks.
     */
    public HashMap<String, Object> upLogMap;

    private SplashAdLoader.SplashStatusListener statusListener;
    private SplashAdListener splashListener;
    private ViewGroup container;


    public CsjSplashLoader(Activity activity, ViewGroup container, View view, SdkAdInfo sdkAdInfo, SplashAdListener listener, int timeout, SplashAdLoader.SplashStatusListener statusListener) {
        this.activity = activity;
        this.container = container;
        ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        this.sdkAdInfo = sdkAdInfo;
        this.timeout = timeout;
        upLogMap = AdRequester.buildAdParams(sdkAdInfo);
        this.statusListener = statusListener;
        this.splashListener = listener;
        upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
        // The optional view goes only to the load listener, where it decides whether the SDK
        // countdown is disabled.
        ttListener = new CsjSplashLoadListener(this, listener, statusListener, view);

    }


    @Override
    public void preLoad() {
        //不处理
    }

    @Override
    public void loadAd() {
        // The start time goes into the shared map before the request, so the listener's load track
        // includes it.
        AdRequester.putStartTimestamp(upLogMap);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkAdInfo.codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The timeout passes to the SDK unchanged; if it expires, the SDK calls onTimeout on the
        // listener.
        ttAdNative.loadSplashAd(adSlot, ttListener, timeout);
    }

    @Override
    public void fetchOnly() {
        // No request is made here; the 232 error is tracked as this source's load result.
        upLogMap.put("errcode", 232);
        upLogMap.put("errmsg", "未预先拉取到开屏广告");
        AdRequester.trackUrl(upLogMap, sdkAdInfo.loadTrackUrl);

        // This uses the same fallback rule as the load listener, but hands over through
        // onSplashFetch instead of onSplashError.
        if (getNext() != null) {
            if (getNext() instanceof SplashAdDelegate) {
                if (statusListener != null) {
                    statusListener.onSplashFetch((SplashAdDelegate) getNext());
                    return;
                }
            }
        }
        if (splashListener != null) {
            splashListener.onError(232, "未预先拉取到开屏广告");
        }
    }

    @Override
    public void setNext(DelegateChain next) {
        this.nextChain = next;
    }

    @Override
    public DelegateChain getNext() {
        return nextChain;
    }

    @Override
    public SdkAdInfo getSdkAdInfo() {
        return sdkAdInfo;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the ad container, not the view passed to the constructor.
     */
    public ViewGroup getView() {
        return container;
    }
}
