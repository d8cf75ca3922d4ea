/*
 * Wraps one loaded express interstitial from the TTAdSdk so the adsdk interfaces can show it and
 * attach a click listener. The constructor sends the SDK ad's interaction events to the loader's
 * shared CSJInterstitialAdListener. That listener reads the interaction listener stored here and
 * calls showAd as soon as rendering succeeds.
 */
package com.mob.ad.plugins.five.inter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.utils.MobAdLogger;

public class CSJInterstitialAd implements InterstitialAd {

    private TTNativeExpressAd ttInteractionAd;
    private InteractionListener interactionListener;
    private CSJInterstitialAdLoader loader;
    /**
     * ttInteractionAd is null when the load returned no ad; in that case no SDK listener is
     * attached.
     */
    public CSJInterstitialAd(CSJInterstitialAdLoader loader, TTNativeExpressAd ttInteractionAd, InterstitialAdListener l) {
        this.loader = loader;
        this.ttInteractionAd = ttInteractionAd;
        this.adListener = l;
        if (ttInteractionAd != null) {
            ttInteractionAd.setExpressInteractionListener(loader.getCsjInteractionAdListener());
        }
    }

    @Override
    public int getECPM() {
        // Returns -1 for every ad, because no price is read from the SDK.
        return -1;
    }

    private InterstitialAdListener adListener;

    @Override
    public void setInteractionListener(InteractionListener l) {
        this.interactionListener = l;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    /**
     * A null activity is logged as an error and nothing is shown. The wrapped ad must be non-null
     * when an activity is passed.
     */
    public void showAd(Activity activity) {
        if (activity != null) {
            ttInteractionAd.showInteractionExpressAd(activity);
        } else {
            MobAdLogger.e("showAd: ", new Exception("内部参数错误，无法打开插屏广告"));
        }
    }

    public TTNativeExpressAd getTtInteractionAd() {
        return ttInteractionAd;
    }
}
