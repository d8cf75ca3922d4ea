/*
 * Handles GDT native ad events for one adapter and reports them through the loader's shared
 * upLogMap and the configured track URLs. Exposure and click both measure the adapter's bound
 * container, write the current ECPM into upLogMap and fire their track URL. Exposure then notifies
 * the load listener and reports ad info, while click collects click data and notifies the
 * interaction listener. Errors are mapped into errcode and errmsg and sent with the load track URL
 * before they reach the load listener.
 */
package com.mob.ad.plugins.four.feed;

import com.mob.ad.plugins.four.tracking.AdInfoReporter;
import com.mob.ad.plugins.four.tracking.ClickInfoExtractor;
import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.comm.util.AdError;

public final class GDTNativeAdEventListener implements NativeADEventListener {
    private GDTNativeAdDataAdapter adapter;
    private AdInteractionListener interactionListener;

    public GDTNativeAdEventListener(GDTNativeAdDataAdapter adapter, AdInteractionListener interactionListener) {
        this.adapter = adapter;
        this.interactionListener = interactionListener;
    }

    @Override
    public final void onADExposed() {
        // adContainer is set by bindAdToView, which installs this listener, so here it holds the
        // bound container.
        AdViewUtils.trackView(adapter.adContainer, adapter.getAdWrapper().upLogMap);
        // ecpm is written before trackUrl so the exposure report carries the current price.
        adapter.getAdWrapper().upLogMap.put("ecpm", adapter.getECPM());
        AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().exposureTrackUrl);

        if (adapter.getApiAdListener() != null) {
            adapter.getApiAdListener().onAdExposure();
        }

        AdInfoReporter.getInstance().reportAdInfo(adapter.getAdWrapper().upLogMap, adapter.getNativeUnifiedADData(), 9);
    }

    @Override
    public final void onADStatusChanged() {

    }

    @Override
    public final void onADError(AdError adError) {
        // These keys stay in the shared map until a later successful load removes them in
        // GDTNativeAdLoadListener.
        adapter.getAdWrapper().upLogMap.put("errcode", ErrorCodeMapper.mapError(adError.getErrorCode(), adError.getErrorMsg()));
        adapter.getAdWrapper().upLogMap.put("errmsg", adError.getErrorMsg());
        AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().loadTrackUrl);

        if (this.adapter.getApiAdListener() != null) {
            this.adapter.getApiAdListener().onAdError(adError.getErrorCode(), adError.getErrorMsg());
        }
    }

    @Override
    public final void onADClicked() {
        AdViewUtils.trackView(adapter.adContainer, adapter.getAdWrapper().upLogMap);
        adapter.getAdWrapper().upLogMap.put("ecpm", adapter.getECPM());

        // Click data is read from the ad data, whereas the banner path reads it from the view.
        ClickInfoExtractor.getInstance().collectClickData(adapter.getNativeUnifiedADData(), adapter.getAdWrapper().upLogMap);

        AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().clickTrackUrl);

        // Clicks go to the interaction listener passed to bindAdToView, not to the load listener.
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }

    }
}
