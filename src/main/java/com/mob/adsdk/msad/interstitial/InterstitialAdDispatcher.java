/*
 * Relays one interstitial ad's lifecycle events to the app's InterstitialAdListener and to
 * tracking. handleLoaded must run first, because it stores the native ad that notifyExposure and
 * notifyClick read later. It also gives the listener a wrapper whose interaction-listener calls go
 * straight to that ad. The extras map is shared by the reporting calls, so entries that
 * notifyError puts in it stay there for later tracking requests.
 */
package com.mob.adsdk.msad.interstitial;

import com.mob.adsdk.interstitial.InteractionListener;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdClickReporter;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.HashMap;

public final class InterstitialAdDispatcher {

    /**
     * This field is public and mutable, and the same map goes to every tracking call made here.
     */
    public HashMap<String, Object> extras;
    private InterstitialAdListener listener;
    private String slotId;
    private InterstitialNativeAd nativeAd;

    public InterstitialAdDispatcher(HashMap<String, Object> extras, InterstitialAdListener listener, String slotId) {
        this.extras = extras;
        this.listener = listener;
        this.slotId = slotId;
    }

    public final void handleLoaded(final InterstitialNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (listener != null) {
            // The wrapper captures the nativeAd parameter, so it keeps pointing at this ad even if
            // handleLoaded is called again with another one.
            listener.onAdLoaded(new InterstitialAd() {
                @Override
                public void setInteractionListener(InteractionListener interactionListener) {
                    nativeAd.setInteractionListener(interactionListener);
                }

                @Override
                public InteractionListener getInteractionListener() {
                    return nativeAd.getInteractionListener();
                }

                @Override
                public int getECPM() {
                    // No price is reported for these ads, so callers always get -1.
                    return -1;
                }
            });
        }
    }

    public final void notifyExposure() {
        if (nativeAd != null) {
            AdViewUtils.appendViewInfo(nativeAd.getAdView(), extras);
        }
        nativeAd.getAdView().getContext();
        // The exposure URLs come from the ad slot and are sent together with the slot's touch info
        // and the extras map.
        AdRequester.trackUrls(nativeAd.getAdSlot().adInfo.exposureUrls,
                nativeAd.getAdSlot().touchInfo, null, 0L, extras);
        if (listener != null) {
            listener.onAdExposure();
        }
    }

    public final void notifyClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    public final void notifyError(int code, String msg) {
        // The error goes into extras before tracking, so the tracking request carries errcode and
        // errmsg, and the app's listener is told last.
        extras.put("errcode", code);
        extras.put("errmsg", msg);
        AdRequester.trackUrl(extras, slotId);
        if (listener != null) {
            listener.onAdError(code, msg);
        }
    }

    public final void notifyClick() {
        // Click view info goes into the slot's params rather than extras, and the click is
        // reported only after the app's interaction listener has run.
        AdViewUtils.appendViewInfo(nativeAd.getAdView(), nativeAd.getAdSlot().params);
        if (nativeAd.getInteractionListener() != null) {
            nativeAd.getInteractionListener().onAdClicked();
        }
        AdClickReporter.report(nativeAd);
    }
}
