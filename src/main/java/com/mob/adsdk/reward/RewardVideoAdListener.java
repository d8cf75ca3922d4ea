package com.mob.adsdk.reward;

public interface RewardVideoAdListener {
    void onAdLoad(MobRewardVideo video);

    void onVideoCached();

    void onAdShow();

    void onAdExpose();

    void onAdClick();

    void onVideoComplete();

    void onReward(boolean verified, int amount, String name);

    void onAdClosed();

    void onAdError(int code, String msg);
}
