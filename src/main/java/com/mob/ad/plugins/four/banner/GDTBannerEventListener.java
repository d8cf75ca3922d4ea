/*
 * Translates GDT banner callbacks into tracking calls and calls on the caller's BannerAdListener.
 * On a successful load it clears stale error keys from the wrapper's upLogMap, tracks the load
 * URL, wraps the wrapper's view in a GDTBannerAd and hands it to the listener. On failure it
 * destroys the wrapper, records a mapped error code and message, tracks the same load URL and
 * posts the error through the MobErrorCallback. Exposure and click events track the view, fire the
 * configured track URLs and forward to the listener or to the ad's interaction listener. bannerAd
 * is set only in onADReceive, so view tracking and click forwarding are skipped for events that
 * arrive before a successful load.
 */
package com.mob.ad.plugins.four.banner;

import android.view.ViewGroup;

import com.mob.ad.plugins.four.tracking.AdInfoReporter;
import com.mob.ad.plugins.four.tracking.ClickInfoExtractor;
import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.comm.util.AdError;

public final class GDTBannerEventListener implements UnifiedBannerADListener {
    private BannerAdListener adListener;
    private GDTBannerAdWrapper delegate;
    /**
     * Null until onADReceive runs with a non-null adListener.
     */
    private GDTBannerAd bannerAd;
    /**
     * Raw type; it receives load errors, while adListener is its unwrapped target and is used for
     * success, exposure and close events.
     */
    private MobErrorCallback callback;

    public GDTBannerEventListener(GDTBannerAdWrapper delegate, MobErrorCallback<BannerAdListener> callback) {
        this.delegate = delegate;
        this.callback = callback;
        this.adListener = callback.getTarget();
    }

    @Override
    public final void onADClicked() {
        // View tracking, click data collection and the click track URL all need the received ad,
        // so all three are skipped while bannerAd is null.
        if (this.bannerAd != null) {
            AdViewUtils.trackView(this.bannerAd.getAdView(), this.delegate.upLogMap);
            ClickInfoExtractor.getInstance().collectClickData(this.bannerAd.getAdView(), this.delegate.upLogMap);

            AdRequester.trackUrl(this.delegate.upLogMap, this.delegate.getSdkAdInfo().clickTrackUrl);
        }
        if (this.bannerAd != null && this.bannerAd.getInteractionListener() != null) {
            this.bannerAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public final void onADExposure() {
        if (this.bannerAd != null) {
            AdViewUtils.trackView(this.bannerAd.getAdView(), this.delegate.upLogMap);
        }

        // Unlike the click path, the exposure track URL fires even when bannerAd is null.
        AdRequester.trackUrl(this.delegate.upLogMap, this.delegate.getSdkAdInfo().exposureTrackUrl);
        if (this.adListener != null) {
            this.adListener.onAdExposure();
        }

        if (this.bannerAd != null) {
            AdInfoReporter.getInstance().reportAdInfo(this.delegate.upLogMap, this.bannerAd.getAdView(), 1);
        }
    }

    @Override
    public final void onADClosed() {
        if (this.adListener != null) {
            this.adListener.onAdClosed();
        }
    }

    @Override
    public final void onNoAD(AdError adError) {
        if (this.delegate != null) {
            this.delegate.destroy();
        }
        // The raw SDK code and message are mapped into errcode, and the message is kept as errmsg,
        // so the load track URL below reports the failure; onADReceive removes both keys again.
        this.delegate.upLogMap.put("errcode", ErrorCodeMapper.mapError(adError.getErrorCode(), adError.getErrorMsg()));
        this.delegate.upLogMap.put("errmsg", adError.getErrorMsg());
        AdRequester.trackUrl(this.delegate.upLogMap, this.delegate.getSdkAdInfo().loadTrackUrl);

        if (this.callback != null) {
            this.callback.postError(adError.getErrorCode(), adError.getErrorMsg(), 0);
        }
    }

    @Override
    public final void onADReceive() {
        // Removing the error keys keeps a success report from carrying errcode or errmsg left by
        // an earlier failed load on the same wrapper.
        this.delegate.upLogMap.remove("errcode");
        this.delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(this.delegate.upLogMap, this.delegate.getSdkAdInfo().loadTrackUrl);
        // Without a listener the load is still tracked, but no GDTBannerAd is built, so later
        // clicks and exposures skip view tracking.
        if (this.adListener != null) {
            this.bannerAd = new GDTBannerAd(this.delegate.getAdView());
            // detach the banner view so the caller can place it in its own container
            if (this.bannerAd.getAdView() != null && this.bannerAd.getAdView().getParent() != null) {
                ((ViewGroup) this.bannerAd.getAdView().getParent()).removeView(this.bannerAd.getAdView());
            }

            // Called only after the view is detached, so the listener receives a view with no
            // parent.
            this.adListener.onLoaded(this.bannerAd);
        }
    }

    @Override
    public final void onADLeftApplication() {
        // Leave-application and overlay events are only logged; nothing is forwarded.
        MobAdLogger.d("onADLeftApplication: ");
    }

    @Override
    public final void onADOpenOverlay() {
        MobAdLogger.d("onADOpenOverlay: ");
    }

    @Override
    public final void onADCloseOverlay() {
        MobAdLogger.d("onADCloseOverlay: ");
    }
}
