/*
 * Turns Google Mobile Ads interstitial callbacks into fill, impression and click reports and into
 * calls on the app's InterstitialAdListener. A successful load clears earlier error fields in the
 * delegate's upLogMap and reports the fill. It then wraps the ad in a GGInterstitialAd, hands it
 * to the app and shows it at once. A failed load sends the error both to the fill URL and through
 * the MobErrorCallback. Click and open events record an interaction and hit the click or
 * impression URL.
 */
package com.mob.ad.plugins.twentytwo.inter;

import com.google.android.gms.ads.AdListener;
import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

public final class GGInterstitialListener extends AdListener {
    private final GGInterstitialDelegate delegate;
    private MobErrorCallback adLoadListener;
    private InterstitialAdListener listener;

    public GGInterstitialListener(GGInterstitialDelegate delegate, MobErrorCallback<InterstitialAdListener> adLoadListener) {
        this.delegate = delegate;
        this.adLoadListener = adLoadListener;
        // The app listener is taken out of the MobErrorCallback once, so success callbacks reach
        // it directly.
        this.listener = adLoadListener.getTarget();
    }

    @Override
    public final void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // errcode and errmsg stay in upLogMap until the next onAdLoaded removes them.
        delegate.upLogMap.put("errcode", errorCode);
        delegate.upLogMap.put("errmsg", AdxSdk.errMsg(errorCode));
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().fillUrl);
        if (adLoadListener != null) {
            adLoadListener.postError(errorCode, AdxSdk.errMsg(errorCode), 0);
        }
    }

    @Override
    public final void onAdImpression() {
    }

    /**
     * Set only in onAdLoaded; onAdClicked reads its interaction listener, so it relies on a click
     * coming after a successful load.
     */
    private GGInterstitialAd interstitialAd;

    @Override
    public final void onAdLoaded() {
        // A previous failed attempt leaves errcode/errmsg in the shared map, and removing them
        // keeps them out of the success fill report.
        delegate.upLogMap.remove("errcode");
        delegate.upLogMap.remove("errmsg");
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().fillUrl);
        interstitialAd = new GGInterstitialAd(delegate, delegate.getInterstitialAD(), listener);
        if (listener != null) {
            listener.onAdLoaded(interstitialAd);
            // The ad is shown right after the app's onAdLoaded returns, and only when an app
            // listener exists.
            interstitialAd.showAd(delegate.getActivity());
        }
    }

    @Override
    public final void onAdClicked() {
        AdViewUtils.recordInteraction(delegate.getActivity(), delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickUrl);
        if(interstitialAd.getInteractionListener() != null){
            interstitialAd.getInteractionListener().onAdClicked();
        }
    }

    @Override
    public final void onAdOpened() {
        AdViewUtils.recordInteraction(delegate.getActivity(), delegate.upLogMap);
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().impressUrl);
        // Opening counts as the exposure: the impression URL is hit and then the app's
        // onAdExposure is called.
        listener.onAdExposure();
    }
}
