package com.zenroto.sdk.client;

public interface MtRewardListener {
    void onAdLoaded();

    void onAdExposed();

    void onAdClicked();

    void onRewards();

    void onAdClosed();

    void onAdError(MtError error);

    void onAdFailed(MtError error);
}
