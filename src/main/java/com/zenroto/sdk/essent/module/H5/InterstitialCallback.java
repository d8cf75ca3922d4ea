/*
 * Relays interstitial events to the web page, building each payload from the presenter's
 * interstitial fields when the event fires. When an ad is received, onAdLoaded is reported and the
 * ad is then shown at once, so each successful load from loadInterstitial ends in display.
 */
package com.zenroto.sdk.essent.module.H5;

import com.zenroto.sdk.client.MtError;
import com.zenroto.sdk.client.MtInterstitial;
import com.zenroto.sdk.client.MtInterstitialListener;

class InterstitialCallback implements MtInterstitialListener {
    final H5AdPresenter presenter;

    InterstitialCallback(H5AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClicked() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdClicked", this.presenter.interstitialShowType, this.presenter.interstitialCode, this.presenter.interstitialActiveNodeType));
    }

    @Override
    public void onClosed() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdClosed", this.presenter.interstitialShowType, this.presenter.interstitialCode, this.presenter.interstitialActiveNodeType));
    }

    @Override
    public void onError(MtError mtError) {
        // Errors reach the page as onAdFailed, the same name the banner uses, and the MtError is
        // dropped.
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdFailed", this.presenter.interstitialShowType, this.presenter.interstitialCode, this.presenter.interstitialActiveNodeType));
    }

    @Override
    public void onExposure() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdExposed", this.presenter.interstitialShowType, this.presenter.interstitialCode, this.presenter.interstitialActiveNodeType));
    }

    @Override
    public void onReceive() {
        // The page hears about the load before show is called. The ad is read from the presenter,
        // so the show applies to whichever interstitial it currently holds.
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdLoaded", this.presenter.interstitialShowType, this.presenter.interstitialCode, this.presenter.interstitialActiveNodeType));
        MtInterstitial interstitialAd = this.presenter.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }
}
