/*
 * Takes the express ads loaded for a slot, wraps the first one in a NativeExpressAd and hands it
 * to the NativeExpressAdListener. It then relays exposure, close, render result and click events
 * to that listener. Exposure and click handling first write view info into the extras map that
 * this wrapper shares with its caller, then fire tracking. onExpressAdsLoaded must have run with a
 * non-empty list before reportExposure or onAdClicked2, because both of those read nativeExpress
 * and expressAd.
 */
package com.mob.adsdk.msad.nativ;

import android.view.View;

import com.mob.adsdk.nativ.express.ExpressAdInteractionListener;
import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.mob.adsdk.nativ.express.NativeExpressAd;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdClickReporter;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.HashMap;
import java.util.List;

public final class NativeExpressAdWrapper{

    private HashMap<String, Object> extras;
    private NativeExpressAdListener listener;
    private MobNativeExpress nativeExpress;
    private NativeExpressAd expressAd;
    private String reportKey;

    public NativeExpressAdWrapper(HashMap<String, Object> hashMap,
                                  NativeExpressAdListener listener, String reportKey) {

        this.listener = listener;
        extras = hashMap;
        this.reportKey = reportKey;
    }

    /**
     * Only the first element is used and the rest are ignored. An empty list makes the listener
     * receive null and leaves expressAd null.
     */
    public final void onExpressAdsLoaded(List<MobNativeExpress> list) {
        if (null != listener && list != null) {
            NativeExpressAd result = null;
            if (list.size() > 0) {
                nativeExpress = list.get(0);
                // The anonymous adapter captures this final local, so it keeps forwarding to this
                // element even if nativeExpress is later reassigned.
                final MobNativeExpress express = nativeExpress;
                result = new NativeExpressAd() {

                    @Override
                    public View getExpressAdView() {
                        return express.getAdView();
                    }

                    @Override
                    public int getAdPatternType() {
                        return express.getAdPatternType();
                    }

                    @Override
                    public void destroy() {
                        express.destroy();
                    }

                    @Override
                    public String getTitle() {
                        return express.getTitle();
                    }

                    @Override
                    public String getDesc() {
                        return express.getDesc();
                    }

                    @Override
                    public void setInteractionListener(ExpressAdInteractionListener listener) {
                        express.setInteractionListener(listener);
                    }

                    @Override
                    public ExpressAdInteractionListener getInteractionListener() {
                        return express.getInteractionListener();
                    }

                    @Override
                    public void setExpressAdMediaListener(ExpressAdMediaListener listener) {
                        express.setExpressAdMediaListener(listener);
                    }

                    @Override
                    public ExpressAdMediaListener getExpressAdMediaListener() {
                        return express.getExpressAdMediaListener();
                    }

                    @Override
                    public void render() {
                        express.render();
                    }

                    // No price is derived here; the adapter always reports -1.
                    @Override
                    public int getECPM() {
                        return -1;
                    }

                };
            }
            expressAd = result;
            listener.onAdLoaded(result);
        }
    }

    public final void reportExposure() {
        // The view's info is added to extras before tracking, so the impression request carries
        // it.
        AdViewUtils.putViewInfo(expressAd.getExpressAdView(), extras);
        expressAd.getExpressAdView().getContext();
        AdRequester.trackUrls(nativeExpress.getAdSlot().adData.impressionUrls, nativeExpress.getAdSlot().touchInfo, null, 0L, extras);
        if (null != listener) {
            listener.onAdExposure();
        }
    }

    public final void onAdClosed() {
        if (null != listener) {
            listener.onAdClosed();
        }
    }

    /**
     * The error keys are written into the shared extras map and stay there, so later reports that
     * use the same map also carry them.
     */
    public final void onRenderError(int i, String s) {
        extras.put("errcode", i);
        extras.put("errmsg", s);
        AdRequester.trackUrl(extras, reportKey);
        listener.onRenderFail();
    }

    public final void onRenderSuccess() {
        listener.onRenderSuccess();
    }

    /**
     * The view info is put into extras before AdClickReporter runs, and the interaction listener
     * hears the click only after the report.
     */
    public final void onAdClicked2() {
        AdViewUtils.putViewInfo(nativeExpress.getAdView(), extras);
        AdClickReporter.report(nativeExpress);
        if (expressAd.getInteractionListener() != null) {
            expressAd.getInteractionListener().onAdClicked();
        }
    }

}
