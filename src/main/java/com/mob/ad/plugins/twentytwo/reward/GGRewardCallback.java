/*
 * Receives the show-time events of a Google Mobile Ads rewarded ad and forwards them to the app's
 * RewardVideoAdListener. Opening sets the public shown flag that GGRewardVideo.hasShown reads,
 * reports the impression URL and signals exposure. Earned rewards and closing are passed on to the
 * app as well.
 */
package com.mob.ad.plugins.twentytwo.reward;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.request.AdRequester;

public final class GGRewardCallback extends RewardedAdCallback {
    private GGRewardDelegate delegate;
    private RewardVideoAdListener listener;
    /**
     * Once set to true it is not reset for a later show.
     */
    public boolean shown = false;

    public GGRewardCallback(GGRewardDelegate delegate, MobErrorCallback<RewardVideoAdListener> adLoadListener) {
        this.listener =  adLoadListener.getTarget();
        this.delegate = delegate;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        if (listener != null) {
            // Without a RewardItem the reward is still granted, with amount 0 and an empty type.
            if (rewardItem != null) {
                listener.onReward(true, rewardItem.getAmount(), rewardItem.getType());
            } else {
                listener.onReward(true, 0, "");
            }
        }
    }

    @Override
    public final void onRewardedAdOpened() {
        shown = true;
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().impressUrl);
        listener.onAdExpose();
    }

    @Override
    public final void onRewardedAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onRewardedAdFailedToShow(int errorCode) {

    }

}
