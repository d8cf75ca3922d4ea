/*
 * Loads a full-screen video ad for one placement through the overridden base-loader callbacks: a
 * native ad response goes to onMobResponse, and a plugin response goes to onSdkResponse, which
 * keeps the chain and starts it. createDelegate builds that plugin reflectively and passes it the
 * listener and the orientation given at construction. Errors go to the FullScreenAdListener and to
 * an error monitor call that uses the ad info's load error URL.
 */
package com.mob.adsdk.fullscreen;

import android.app.Activity;
import android.text.TextUtils;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.AbstractAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

import java.lang.reflect.Constructor;

public class FullScreenAdLoader extends AbstractAdLoader implements FullVideoAdDelegate, ClassKeeper {
    /**
     * Orientation values. The constructor overwrites the VERTICAL default with whatever int it
     * receives, without checking it against these two constants.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;
    private FullScreenAdListener listener;
    private int orientation = VERTICAL;
    /**
     * Stays null until onSdkResponse stores the plugin chain.
     */
    private FullVideoAdDelegate delegate;

    public FullScreenAdLoader(Activity activity, String placement, FullScreenAdListener listener, int orientation) {
        super(activity, placement);
        this.listener = listener;
        this.orientation = orientation;

    }

    @Override
    public void loadAd() {
        super.loadAd();
        loadMobAd();
    }

    @Override
    protected void onMobError(int errorCode, String errorMsg) {
        listener.onError(errorCode, errorMsg);
        mobErrorMonitor(errorCode, errorMsg, sdkAdInfo.loadErrUrl);
    }

    @Override
    protected void onMobResponse(NativeAdData adData) {
        // The adData argument is not read. A non-empty fallback starts loadMobAd again, and
        // anything else, including a null sdkAdInfo, reports error 231 through onMobError.
        if (sdkAdInfo != null && !TextUtils.isEmpty(sdkAdInfo.fallback)) {
            loadMobAd();
        } else {
            onMobError(231, "策略错误");
        }
    }

    @Override
    protected void onSdkResponse(DelegateChain chain) {
        // This works only if createDelegate built a FullVideoAdDelegate; a chain of another type
        // throws ClassCastException here.
        delegate = (FullVideoAdDelegate) chain;
        delegate.loadAd();
    }

    @Override
    protected DelegateChain createDelegate(SdkAdInfo adInfo) {
        String className = adInfo.pluginClassName;
        DelegateChain chain = null;
        // Only this one plugin class name, compared case-insensitively, is accepted, and any other
        // name returns null. The plugin needs a public (Activity, SdkAdInfo, FullScreenAdListener,
        // int) constructor. A null class from getChain returns null, and a missing constructor or
        // a failing constructor is logged through MobAdLogger.eNoPrint and also returns null.
        if ("com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(className)) {
            try {
                Class<?> clazz = getChain(className, FullVideoAdDelegate.class);
                if (clazz != null) {
                    Constructor<?> constructor = clazz.getConstructor(Activity.class,
                            SdkAdInfo.class, FullScreenAdListener.class, int.class);
                    chain = (DelegateChain) constructor.newInstance(activity, adInfo, listener, orientation);
                }
            } catch (Throwable e) {
                MobAdLogger.eNoPrint(e);
            }
        }
        return chain;
    }


}
