package com.mob.ad.plugins.thirteen.reward;

import android.app.Activity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.MobRitScenes;

/** A loaded Baidu reward video; it can be shown once. */
public class BDRewardVideo implements MobRewardVideo {
    private final RewardVideoAd ad;
    private boolean shown;

    public BDRewardVideo(RewardVideoAd ad) {
        this.ad = ad;
    }

    @Override
    public void showAd() {
        shown = true;
        ad.show();
    }

    @Override
    public void showRewardVideoAd(Activity activity, MobRitScenes scenes, String sceneId) {
        showAd();
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public int getECPM() {
        return -1;
    }
}
