/*
 * Receives the bytedance SDK's splash load outcome for a CsjSplashLoader, tracks it to the
 * loader's load URL, and either falls back or hands a CSJSplashAd to the app. On an error or a
 * timeout, if the loader's next chain element is a SplashAdDelegate and a status listener exists,
 * control passes to that delegate through onSplashError, and the failure is not reported to the
 * app. On success the splash view is added to the loader's container. If a custom view was
 * supplied, the SDK countdown is turned off.
 */
package com.mob.ad.plugins.five.splash;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashAdLoader;

public final class CsjSplashLoadListener implements TTAdNative.SplashAdListener {
    private CsjSplashLoader loader;
    /**
     * 回调接口
     */
    private SplashAdListener splashListener;

    private SplashAdLoader.SplashStatusListener statusListener;

    private View view;

    public CsjSplashLoadListener(CsjSplashLoader loader, SplashAdListener listener, SplashAdLoader.SplashStatusListener statusListener, View view) {
        this.loader = loader;
        this.splashListener = listener;
        this.statusListener = statusListener;
        this.view = view;
    }

    @Override
    public void onError(int code, String message) {
        //失败降级处理
        loader.upLogMap.put("errcode", code);
        loader.upLogMap.put("errmsg", message);
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().loadTrackUrl);

        // Falling back needs all three conditions; if any one fails, the error goes to the app
        // listener.
        if (loader.getNext() != null) {
            if (loader.getNext() instanceof SplashAdDelegate) {
                if (statusListener != null) {
                    statusListener.onSplashError((SplashAdDelegate) loader.getNext());
                    return;
                }
            }
        }
        if (splashListener != null) {
            splashListener.onError(code, message);
        }
    }

    @Override
    public void onTimeout() {
        //超时处理
        loader.upLogMap.put("errcode", 213);
        loader.upLogMap.put("errmsg", "加载开屏广告超时");
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().loadTrackUrl);

        if (loader.getNext() != null) {
            if (loader.getNext() instanceof SplashAdDelegate) {
                if (statusListener != null) {
                    statusListener.onSplashError((SplashAdDelegate) loader.getNext());
                    return;
                }
            }
        }
        if (splashListener != null) {
            splashListener.onError(213, "加载开屏广告超时");
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        //开屏加载成功回调
        loader.upLogMap.remove("errcode");
        loader.upLogMap.remove("errmsg");
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().loadTrackUrl);
        // With no app listener or a null ad, the load is still tracked as a success, but nothing
        // is shown or reported.
        if (splashListener != null && ttSplashAd != null) {
            boolean isNotAllowSdkCountDown = false;
            // A supplied view switches the SDK countdown off and passes true to CSJSplashAd, which
            // makes CsjSplashInteraction run its local five-second timer. Clicking the view calls
            // onAdClosed directly, without the paused check in closeAd.
            if (view != null) {
                isNotAllowSdkCountDown = true;
                ttSplashAd.setNotAllowSdkCountdown();

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (splashListener != null) {
                            splashListener.onAdClosed();
                        }
                    }
                });
            }
            // The splash view is added before onLoaded, so getAdView already returns a container
            // that holds it.
            loader.getView().addView(ttSplashAd.getSplashView());
            splashListener.onLoaded(new CSJSplashAd(loader, ttSplashAd, splashListener, isNotAllowSdkCountDown));
        }
    }
}
