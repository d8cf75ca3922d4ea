package com.mob.adsdk.msad.reward;

/** Events of a Mob reward video shown by RewardVideoController. */
public interface RewardListener {
    void onAdShow();

    void onAdExpose();

    void onAdClick();

    void onVideoComplete();

    void onReward(String transId);

    void onAdClose();

    void onError(int code, String msg);
}
