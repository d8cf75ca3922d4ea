/*
 * Relays reward ad events to the web page, each as a payload built from the presenter's reward
 * fields at that moment. Loading and showing are chained: onAdLoaded reports the load, then shows
 * the presenter's current reward ad. onRewards is forwarded under its own name.
 */
package com.zenroto.sdk.essent.module.H5;

import com.zenroto.sdk.client.MtError;
import com.zenroto.sdk.client.MtReward;
import com.zenroto.sdk.client.MtRewardListener;

class RewardCallback implements MtRewardListener {
    final H5AdPresenter presenter;

    RewardCallback(H5AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAdClicked() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdClicked", this.presenter.rewardShowType, this.presenter.rewardCode, this.presenter.rewardActiveNodeType));
    }

    @Override
    public void onAdClosed() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdClosed", this.presenter.rewardShowType, this.presenter.rewardCode, this.presenter.rewardActiveNodeType));
    }

    @Override
    public void onAdError(MtError mtError) {
        // onAdError and onAdFailed both drop the MtError and differ only in the callback name the
        // page receives.
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdError", this.presenter.rewardShowType, this.presenter.rewardCode, this.presenter.rewardActiveNodeType));
    }

    @Override
    public void onAdExposed() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdExposed", this.presenter.rewardShowType, this.presenter.rewardCode, this.presenter.rewardActiveNodeType));
    }

    @Override
    public void onAdFailed(MtError mtError) {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdFailed", this.presenter.rewardShowType, this.presenter.rewardCode, this.presenter.rewardActiveNodeType));
    }

    @Override
    public void onAdLoaded() {
        // Shows presenter.rewardAd, which loadRewardAd set before loading. It is therefore the ad
        // this listener was created for, unless a newer reward load has started since.
        this.presenter.evaluateJs(this.presenter.buildCallJson("onAdLoaded", this.presenter.rewardShowType, this.presenter.rewardCode, this.presenter.rewardActiveNodeType));
        MtReward rewardAd = this.presenter.rewardAd;
        if (rewardAd != null) {
            rewardAd.showAd();
        }
    }

    @Override
    public void onRewards() {
        this.presenter.evaluateJs(this.presenter.buildCallJson("onRewards", this.presenter.rewardShowType, this.presenter.rewardCode, this.presenter.rewardActiveNodeType));
    }
}
