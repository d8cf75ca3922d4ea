/*
 * Loads an interstitial ad in normal or full-screen mode. In normal mode a native ad response is
 * rendered here through an InterstitialLayout; a plugin response is handed to a reflectively built
 * delegate in either mode. fullScreenMode is set by loadAd (false) or loadFullScreenAD (true)
 * before loading starts. It then decides three things: whether a native response is rejected,
 * which load method the delegate receives, and whether showFullScreenAD forwards. When the ad info
 * has a fallback, the loader links itself into the plugin chain, and destroy skips it there.
 */
package com.mob.adsdk.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.AbstractAdLoader;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.msad.interstitial.InterstitialAdDispatcher;
import com.mob.adsdk.msad.interstitial.InterstitialLayout;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.MobAdLogger;

import java.lang.reflect.Constructor;

public class InterstitialAdLoader extends AbstractAdLoader implements InterstitialAdDelegate, ClassKeeper {
    private InterstitialAdListener listener;
    private InterstitialLayout layout;
    private AdSlotInfo adSlot;
    private InterstitialAdDelegate delegate;
    /**
     * Each load entry point rewrites this flag, so the most recent call decides the mode.
     */
    private boolean fullScreenMode;
    private InterstitialOption option;
    private InterstitialAdMediaListener mediaListener;

    public InterstitialAdLoader(Activity activity, String placement, InterstitialAdListener listener) {
        // Passes null option and media listener; only the "four" plugin constructor receives these
        // two values.
        this(activity, placement, listener, null, null);
    }

    public InterstitialAdLoader(Activity activity, String placement, InterstitialAdListener listener, InterstitialOption option, InterstitialAdMediaListener mediaListener) {
        super(activity, placement);
        this.listener = listener;
        this.option = option;
        this.mediaListener = mediaListener;
    }

    @Override
    public void loadAd() {
        // Set before loading starts, since onMobResponse and onSdkResponse branch on this flag.
        fullScreenMode = false;
        super.loadAd();
        loadMobAd();
    }

    @Override
    protected void onMobError(int errorCode, String errorMsg) {
        listener.onAdError(errorCode, errorMsg);
        mobErrorMonitor(errorCode, errorMsg, sdkAdInfo.loadErrUrl);
    }

    @Override
    protected void onMobResponse(NativeAdData adData) {
        // Native responses are rendered only in normal mode; in full-screen mode they end with
        // error 235.
        if (fullScreenMode) {
            onMobError(235, "平台不支持插屏全屏");
            return;
        }
        // A new layout and slot are built for every response. touchInfo is read from
        // layout.adConfig only after bindAd has run.
        layout = new InterstitialLayout(activity);
        adSlot = new AdSlotInfo();
        adSlot.slotParams = sdkAdInfo.slotParams;
        adSlot.setNativeData(adData, upLogMap);
        layout.bindAd(adSlot, new InterstitialAdDispatcher(upLogMap, listener, sdkAdInfo.loadErrUrl));
        adSlot.touchInfo = layout.adConfig;
    }

    @Override
    protected void onSdkResponse(DelegateChain chain) {
        // With a fallback, this loader becomes the chain's next element. Without one, the chain's
        // next element is left unchanged.
        if (!TextUtils.isEmpty(sdkAdInfo.fallback)) {
            chain.setNext(this);
        }
        delegate = (InterstitialAdDelegate) chain;
        // The mode decides which delegate load method runs.
        if (fullScreenMode) {
            delegate.loadFullScreenAD();
        } else {
            delegate.loadAd();
        }
    }

    @Override
    public void destroy() {
        if (layout != null) {
            layout.stopVisibilityCheck();
        }
        // Destroys the plugin delegate and its immediate next element, and no further elements.
        // Both steps skip any InterstitialAdLoader, so destroy is never called on this loader
        // again, which would recurse.
        if (delegate != null && !(delegate instanceof InterstitialAdLoader)) {
            delegate.destroy();
            DelegateChain next = ((DelegateChain) delegate).getNext();
            if (next != null && !(next instanceof InterstitialAdLoader)) {
                ((InterstitialAdDelegate) next).destroy();
            }
        }
    }

    @Override
    public void loadFullScreenAD() {
        // The full-screen entry point: it mirrors loadAd with the flag set to true.
        fullScreenMode = true;
        super.loadAd();
        loadMobAd();
    }

    @Override
    public void showFullScreenAD(Activity activity) {
        // Forwards only in full-screen mode, and only once a plugin delegate exists. Otherwise it
        // just logs. The activity parameter shadows the field.
        if (fullScreenMode) {
            if (delegate != null) {
                delegate.showFullScreenAD(activity);
            }
        } else {
            MobAdLogger.d("InterstitialAd Unloaded!");

        }
    }

    @Override
    protected DelegateChain createDelegate(SdkAdInfo adInfo) {
        String className = adInfo.pluginClassName;
        DelegateChain chain = null;
        // Four plugin names are accepted, compared case-insensitively. The "four" plugin gets a
        // 5-argument constructor that includes option and mediaListener; the others get (Activity,
        // SdkAdInfo, InterstitialAdListener). Any reflection failure is logged and returns null.
        if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(className)
                || "com.mob.ad.plugins.five.PlatImpl".equalsIgnoreCase(className)
                || "com.mob.ad.plugins.twentytwo.PlatImpl".equalsIgnoreCase(className)
                || "com.mob.ad.plugins.thirteen.PlatImpl".equalsIgnoreCase(className)) {
            try {
                Class<?> clazz = getChain(className, InterstitialAdDelegate.class);
                if (clazz != null) {
                    if ("com.mob.ad.plugins.four.PlatImpl".equalsIgnoreCase(className)) {
                        Constructor<?> constructor = clazz.getConstructor(Activity.class,
                                SdkAdInfo.class, InterstitialAdListener.class, InterstitialOption.class, InterstitialAdMediaListener.class);
                        chain = (DelegateChain) constructor.newInstance(activity, adInfo, listener, option, mediaListener);
                    } else {
                        Constructor<?> constructor = clazz.getConstructor(Activity.class,
                                SdkAdInfo.class, InterstitialAdListener.class);
                        chain = (DelegateChain) constructor.newInstance(activity, adInfo, listener);
                    }
                }
            } catch (Throwable e) {
                MobAdLogger.eNoPrint(e);
            }
        }
        return chain;
    }


}
