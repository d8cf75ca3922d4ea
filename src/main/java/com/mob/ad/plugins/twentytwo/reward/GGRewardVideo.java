/*
 * Presents a loaded rewarded ad to the app as a MobRewardVideo. Both show methods display it only
 * while the RewardedAd reports itself loaded. hasShown reflects the callback's flag, which is set
 * when the ad opens.
 */
package com.mob.ad.plugins.twentytwo.reward;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.MobRitScenes;

public class GGRewardVideo implements MobRewardVideo {
    private RewardedAd rewardedAd;
    private Activity activity;
    private GGRewardCallback callback;

    public GGRewardVideo(Activity activity, GGRewardCallback callback, RewardedAd rewardedAd) {
        this.rewardedAd = rewardedAd;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void showAd() {
        // When the ad is not loaded the call returns without any callback to the app.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(activity, callback);
        }
    }

    @Override
    public boolean hasShown() {
        return callback.shown;
    }

    @Override
    public void showRewardVideoAd(Activity activity, MobRitScenes mobRitScenes, String s) {
        if (rewardedAd.isLoaded()) {
            rewardedAd.show(activity, callback);
        }
    }

    @Override
    public long getExpireTimestamp() {
        // 0 is returned, so no expiry time is tracked here.
        return 0;
    }

    @Override
    public int getECPM() {
        return -1;
    }
}
