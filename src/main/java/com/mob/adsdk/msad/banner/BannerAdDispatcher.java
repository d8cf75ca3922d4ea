/*
 * Forwards banner ad events to the app's BannerAdListener and to tracking. notifyLoaded stores the
 * BannerNativeAd and gives the app a BannerAd wrapper backed by it. Exposure and click read that
 * stored ad, so they expect notifyLoaded to have run. Close and error use only the listener and
 * the extras.
 */
package com.mob.adsdk.msad.banner;

import android.view.View;

import com.mob.adsdk.banner.BannerAd;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.banner.BannerInteractionListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.service.AdClickReporter;

import java.util.HashMap;

public final class BannerAdDispatcher {

    private BannerAdListener listener;
    /**
     * A shared tracking map. notifyError writes into it, and it is passed to every trackView and
     * trackUrls call here.
     */
    private HashMap<String, Object> extras;
    private String placementId;
    private BannerNativeAd nativeAd;

    public BannerAdDispatcher(HashMap<String, Object> extras, BannerAdListener listener, String placementId) {
        this.extras = extras;
        this.listener = listener;
        this.placementId = placementId;
    }

    public final void notifyLoaded(final BannerNativeAd nativeAd) {
        this.nativeAd = nativeAd;
        // The wrapper reads from nativeAd on every call, so an interaction listener the app sets
        // later is seen by notifyClick.
        listener.onLoaded(new BannerAd() {
            @Override
            public View getAdView() {
                return nativeAd.getAdView();
            }

            @Override
            public void setInteractionListener(BannerInteractionListener bannerInteractionListener) {
                nativeAd.setInteractionListener(bannerInteractionListener);
            }

            @Override
            public BannerInteractionListener getInteractionListener() {
                return nativeAd.getInteractionListener();
            }
        });

    }

    public final void notifyExposure() {
        // Does nothing before notifyLoaded. Otherwise it tracks the view and the slot's
        // monitorUrls, then tells the listener.
        if (nativeAd != null) {
            AdViewUtils.trackView(nativeAd.getAdView(), extras);
            nativeAd.getAdView().getContext();
            AdRequester.trackUrls(nativeAd.getAdSlot().nativeData.monitorUrls,
                    nativeAd.getAdSlot().touchInfo,
                    null,
                    0L,
                    extras);
            listener.onAdExposure();
        }
    }

    public final void notifyClosed() {
        listener.onAdClosed();
    }

    public final void notifyError(int errCode, String errMsg) {
        // The error code and message stay in the shared extras after this call, so later reports
        // built from the same map also carry them.
        extras.put("errcode", errCode);
        extras.put("errmsg", errMsg);
        AdRequester.trackUrl(extras, placementId);
        listener.onError(errCode, errMsg);
    }

    public final void notifyClick() {
        // Reads the stored ad without a null check. The app's interaction listener is optional;
        // the click is reported either way.
        AdViewUtils.trackView(nativeAd.getAdView(), extras);
        if (nativeAd.getInteractionListener() != null) {
            nativeAd.getInteractionListener().onAdClicked();
        }
        AdClickReporter.report(nativeAd);
    }

}
