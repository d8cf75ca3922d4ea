/*
 * Handles the load, render and interaction callbacks of TTAdSdk express feed ads, and turns them
 * into tracking requests and adsdk listener calls. onNativeExpressAdLoad wraps the first ad in a
 * CSJNativeExpressAd and hands it to the app. The app then calls render, and onRenderSuccess swaps
 * the rendered SDK view into the placeholder's slot. Click, show and dislike handling read the
 * wrapper kept in nativeExpressAd. Tracking parameters come from the loader's shared upLogMap,
 * which this class changes.
 */
package com.mob.ad.plugins.five.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.HashMap;
import java.util.List;

public final class CSJNativeExpressAdListener implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {
    private NativeExpressAdListener adListener;
    private CSJNativeExpressAdLoader loader;
    private MobErrorCallback errorCallback;
    private Activity activity;
    private CSJNativeExpressAd nativeExpressAd;

    /**
     * The app listener is the error callback's target, so errors and events reach the same object.
     */
    public CSJNativeExpressAdListener(Activity activity, CSJNativeExpressAdLoader loader, MobErrorCallback<NativeExpressAdListener> errorCallback) {
        this.loader = loader;
        this.activity = activity;
        this.errorCallback = errorCallback;
        this.adListener = errorCallback.getTarget();
    }

    /**
     * Error fields are written into the loader's shared upLogMap, so they remain there for later
     * tracking calls until a successful load removes them.
     */
    @Override
    public final void onError(int code, String message) {
        loader.upLogMap.put("errcode", code);
        loader.upLogMap.put("errmsg", message);
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().errorTrackUrl);
        if (errorCallback != null) {
            errorCallback.postError(code, message, 0);
        }
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

        // Only the first ad is used; any further ads in the list are ignored.
        if (ads != null && ads.size() > 0) {
            final TTNativeExpressAd expressAd = ads.get(0);
            // Choosing a dislike reason hides the placeholder and the rendered view and reports the ad closed;
            // cancelling does nothing. The callback reads nativeExpressAd, which is assigned below
            // before the ad is handed out.
            expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {

                    if (nativeExpressAd.getExpressAdView() != null) {
                        nativeExpressAd.getExpressAdView().setVisibility(View.GONE);
                    }
                    if (expressAd.getExpressAdView() != null) {
                        expressAd.getExpressAdView().setVisibility(View.GONE);
                    }

                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            // Building the wrapper registers this object as the ad's interaction listener, so
            // click and show callbacks arrive here.
            nativeExpressAd = new CSJNativeExpressAd(loader.getSdkAdInfo(), expressAd, this);
            if (adListener != null) {
                adListener.onAdLoaded(nativeExpressAd);
            }
            // Error fields from an earlier failure are removed first, so this call to the error
            // URL carries no error code.
            loader.upLogMap.remove("errcode");
            loader.upLogMap.remove("errmsg");
            AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().errorTrackUrl);
        } else {
            // An empty result is reported as loaded with null, not as an error. It is tracked with
            // errcode -1, which stays in upLogMap until a successful load.
            adListener.onAdLoaded(null);
            loader.upLogMap.put("errcode", -1);
            loader.upLogMap.put("errmsg", "无广告");
            AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().errorTrackUrl);
        }
    }

    @Override
    public final void onAdClicked(View view, int type) {
        // Reports the wrapper's placeholder view rather than the view the SDK passes in.
        AdViewUtils.reportView(nativeExpressAd.getExpressAdView(), loader.upLogMap);
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().clickTrackUrl);
        if (nativeExpressAd.getInteractionListener() != null) {
            nativeExpressAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public final void onAdShow(View view, int type) {
        // Exposure is tracked before the app is notified. The SDK report only runs once a wrapper
        // exists.
        AdViewUtils.reportView(nativeExpressAd.getExpressAdView(), loader.upLogMap);
        AdRequester.trackUrl(loader.upLogMap, loader.getSdkAdInfo().exposureTrackUrl);
        if (adListener != null) {
            adListener.onAdExposure();
        }
        if (nativeExpressAd != null) {
            AdReporter.init();
            AdReporter.report(nativeExpressAd.getExpressAd(), 8);
        }
    }

    @Override
    public final void onRenderFail(View view, String msg, int code) {
        // The render error goes into a copy, so the shared map keeps no error fields. The app gets
        // onRenderFail but no postError call.
        final HashMap<String, Object> tempMap = new HashMap<>();
        tempMap.putAll(loader.upLogMap);
        tempMap.put("errcode", code);
        tempMap.put("errmsg", msg);
        AdRequester.trackUrl(tempMap, loader.getSdkAdInfo().errorTrackUrl);
        if (adListener != null) {
            adListener.onRenderFail();
        }
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        // Replace the placeholder view with the rendered ad view
        if (nativeExpressAd != null && nativeExpressAd.getParent() != null) {
            // Reusing the placeholder's layout params keeps the size and position the app gave it.
            // When the placeholder has no parent, the rendered view is not attached here.
            ViewGroup parent = nativeExpressAd.getParent();
            ViewGroup.LayoutParams layoutParams = nativeExpressAd.getExpressAdView().getLayoutParams();
            parent.removeView(nativeExpressAd.getExpressAdView());
            parent.addView(nativeExpressAd.getExpressAd().getExpressAdView(), layoutParams);
        }
        // The app is told of success even when no swap took place.
        if (adListener != null) {
            adListener.onRenderSuccess();
        }
    }
}
