/*
 * Loads a draw-style video ad for a position and forwards results to a DrawAdListener. loadAd runs
 * the base class load and then loadMobAd. A mob response with a non-empty fallback triggers
 * another loadMobAd, and otherwise error 231 is reported. createDelegate builds a delegate by
 * reflection from the plugin class named in SdkAdInfo, and onSdkResponse keeps that delegate and
 * starts its load.
 */
package com.mob.adsdk.draw;

import android.app.Activity;
import android.text.TextUtils;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.AbstractAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

import java.lang.reflect.Constructor;

/**
 * 信息流视频广告加载器
 */
public class DrawAdLoader extends AbstractAdLoader implements DrawVideoAdDelegate, ClassKeeper {

    private DrawAdListener listener;
    private DrawVideoAdDelegate delegate;

    public DrawAdLoader(Activity activity, String posId, DrawAdListener listener) {
        super(activity, posId);
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadMobAd();
    }

    @Override
    protected void onMobError(int code, String description) {
        listener.onError(code, description);
        mobErrorMonitor(code, description, sdkAdInfo.loadErrUrl);
    }

    @Override
    protected void onMobResponse(NativeAdData nativeAdData) {
        // Only the fallback field chooses the path: a null sdkAdInfo or an empty fallback reports
        // error 231.
        if (sdkAdInfo != null && !TextUtils.isEmpty(sdkAdInfo.fallback)) {
            loadMobAd();
        } else {
            onMobError(231, "策略错误");
        }
    }

    @Override
    protected void onSdkResponse(DelegateChain delegateChain) {
        // The chain is cast to DrawVideoAdDelegate, so a delegate of any other type throws
        // ClassCastException here.
        delegate = (DrawVideoAdDelegate) delegateChain;
        delegate.loadAd();
    }

    @Override
    protected DelegateChain createDelegate(SdkAdInfo sdkAdInfo) {
        DelegateChain delegate = null;
        String className = sdkAdInfo.pluginClassName;
        // Only this one plugin name, matched ignoring case, gets a delegate, and any other name
        // returns null.
        if ("com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(className)) {
            try {
                Class<?> clazz = getChain(className, DrawVideoAdDelegate.class);
                if (clazz != null) {
                    // The plugin needs a public constructor taking Activity, SdkAdInfo and
                    // DrawAdListener; if it is missing or throws, the error goes to
                    // MobAdLogger.eNoPrint and null is returned.
                    Constructor<?> c = clazz.getConstructor(Activity.class, SdkAdInfo.class, DrawAdListener.class);
                    delegate = (DelegateChain) c.newInstance(activity, sdkAdInfo, listener);
                }
            } catch (Throwable t) {
                MobAdLogger.eNoPrint(t);
            }
        }
        return delegate;
    }

}
