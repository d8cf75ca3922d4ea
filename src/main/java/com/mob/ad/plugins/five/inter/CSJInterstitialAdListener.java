/*
 * Receives both the load callbacks and the interaction callbacks of the TTAdSdk express
 * interstitial, and turns them into tracking requests and adsdk listener calls.
 * onNativeExpressAdLoad wraps the first ad and starts its render. onRenderSuccess then reports the
 * ad as loaded and shows it at once, and show, click and dismiss events follow from the SDK. All
 * tracking parameters live in the loader's upLogMap, which these callbacks share and change.
 */
package com.mob.ad.plugins.five.inter;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.HashMap;
import java.util.List;

public final class CSJInterstitialAdListener implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.AdInteractionListener {

    private InterstitialAdListener adListener;
    private CSJInterstitialAdLoader loader;
    private MobErrorCallback errorCallback;
    private CSJInterstitialAd csjInterstitialAd;

    /**
     * The app listener is taken from the error callback, so errors and normal events reach the
     * same target.
     */
    public CSJInterstitialAdListener(CSJInterstitialAdLoader loader, MobErrorCallback<InterstitialAdListener> callback) {
        this.loader = loader;
        errorCallback = callback;
        adListener = callback.getTarget();
    }

    @Override
    public final void onError(int code, String message) {
        // errcode and errmsg are written into the shared map. They stay in later tracking calls
        // until onRenderSuccess removes them.
        loader.upLogMap.put("errcode", code);
        loader.upLogMap.put("errmsg", message);
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().errorTrackUrl);
        if (errorCallback != null) {
            errorCallback.postError(code, message, 0);
        }
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // Only the first ad in the list is used. With a null or empty list, a wrapper around null
        // is still built and no render is started.
        TTNativeExpressAd interactionAd = null;
        if (ads != null && ads.size() > 0) {
            interactionAd = ads.get(0);
        }
        if (interactionAd != null) {
            interactionAd.render();
        }
        csjInterstitialAd = new CSJInterstitialAd(loader, interactionAd, adListener);
    }

    @Override
    public final void onAdDismiss() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    public final void onAdClicked(View view, int type) {
        // Click tracking sends the shared map, then forwards the click to whatever interaction
        // listener the app set on the wrapper.
        AdViewUtils.reportView(view, loader.upLogMap);
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().clickTrackUrl);
        if (csjInterstitialAd.getInteractionListener() != null) {
            csjInterstitialAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public final void onAdShow(View view, int type) {
        AdViewUtils.reportView(view, loader.upLogMap);
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().exposureTrackUrl);
        // Exposure is tracked before the app is notified. The SDK report only runs once a wrapper
        // exists.
        adListener.onAdExposure();
        if (csjInterstitialAd != null) {
            AdReporter.init();
            AdReporter.report(csjInterstitialAd.getTtInteractionAd(), 2);
        }
    }

    @Override
    public final void onRenderFail(View view, String msg, int code) {
        // The render error goes into a copy, so the shared map keeps no error fields, unlike in
        // onError.
        final HashMap<String, Object> tempMap = new HashMap<>();
        tempMap.putAll(loader.upLogMap);
        tempMap.put("errcode", code);
        tempMap.put("errmsg", msg);
        AdRequester.trackUrl(tempMap, loader.getSdkAdInfo().errorTrackUrl);
        if (errorCallback != null) {
            errorCallback.postError(code, msg, 0);
        }
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        // Leftover error fields are cleared, so this call to the error URL carries no error code.
        loader.upLogMap.remove("errcode");
        loader.upLogMap.remove("errmsg");
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().errorTrackUrl);
        adListener.onAdLoaded(csjInterstitialAd);
        // The interstitial is shown as soon as its template has rendered
        csjInterstitialAd.showAd(loader.getActivity());

    }

}
