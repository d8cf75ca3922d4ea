/*
 * Receives Baidu interstitial callbacks and turns each one into a tracking request plus a call on
 * the app's InterstitialAdListener. On ready it builds the wrapper ad, hands it to the app and
 * asks the delegate to show it. Present and click events track exposure and click, a dismissal
 * closes at most once, and a failure is tracked and posted through the shared error callback.
 */
package com.mob.ad.plugins.thirteen.inter;

import com.baidu.mobads.InterstitialAdListener;
import com.mob.ad.plugins.thirteen.config.AdReporter;
import com.mob.adsdk.interstitial.InterstitialAd;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

public final class BDInterstitialAdListener implements InterstitialAdListener {
    private MobErrorCallback<com.mob.adsdk.interstitial.InterstitialAdListener> callback;
    private BDInterstitialAdDelegate delegate;
    private com.mob.adsdk.interstitial.InterstitialAdListener listener;
    private InterstitialAd interstitialAd;


    public BDInterstitialAdListener(BDInterstitialAdDelegate delegate, MobErrorCallback<com.mob.adsdk.interstitial.InterstitialAdListener> callback) {
        this.callback = callback;
        // The app listener is taken from the error callback, so errors and events reach the same
        // listener.
        this.listener = this.callback.getTarget();
        this.delegate = delegate;
    }

    @Override
    public void onAdReady() {
        // Clears any error that an earlier failure or timeout left in the shared map, so the load
        // track reports success.
        delegate.upLogMap.remove("errcode");
        delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTrackUrl);
        interstitialAd = new BDInterstitialAd(delegate, delegate.getInterstitialAD(), listener);
        // showAD runs only when an app listener exists; without one, the ready ad is neither
        // announced nor shown here.
        if (listener != null) {
            listener.onAdLoaded(interstitialAd);
            delegate.showAD();
        }
    }

    @Override
    public void onAdPresent() {
        AdReporter.getInstance().report(delegate.getInterstitialAD(), 2);
        AdViewUtils.putActivityInfo(delegate.getActivity(), delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().showTrackUrl);
        listener.onAdExposure();
    }

    @Override
    public void onAdClick(com.baidu.mobads.InterstitialAd interstitialAd) {
        AdViewUtils.putActivityInfo(delegate.getActivity(), delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickTrackUrl);
        if (this.interstitialAd != null && this.interstitialAd.getInteractionListener() != null) {
            this.interstitialAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public void onAdDismissed() {
        // Nulling the wrapper means a repeated dismissal, or one before onAdReady, does not call
        // onAdClosed again, and later clicks are no longer forwarded.
        if (interstitialAd != null && listener != null) {
            interstitialAd = null;
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdFailed(String s) {
        delegate.upLogMap.put("errcode", -1);
        delegate.upLogMap.put("errmsg", s);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTrackUrl);
        if (callback != null) {
            callback.postError(-1, s, 0);
        }
    }
}
