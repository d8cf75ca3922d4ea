package com.mob.ad.plugins.four.reward;

import android.app.Activity;

import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.MobRitScenes;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/** A loaded GDT reward video. */
public class GDTRewardVideo implements MobRewardVideo {
    private final RewardVideoAD ad;

    public GDTRewardVideo(RewardVideoAD ad) {
        this.ad = ad;
    }

    @Override
    public void showAd() {
        ad.showAD();
    }

    @Override
    public void showRewardVideoAd(Activity activity, MobRitScenes scenes, String sceneId) {
        ad.showAD();
    }

    @Override
    public boolean hasShown() {
        return ad.hasShown();
    }

    @Override
    public long getExpireTimestamp() {
        return ad.getExpireTimestamp();
    }

    /** GDT gives no price for reward videos here. */
    @Override
    public int getECPM() {
        return -1;
    }
}
