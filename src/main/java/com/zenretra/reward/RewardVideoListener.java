package com.zenretra.reward;

public interface RewardVideoListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onVideoComplete();

    void onReward();

    void onAdClosed();

    void onVideoError(String msg);

    void onAdFailed(String msg);
}
