package com.zenretra.hads.ad.hrewardvideo;

public interface HadsRewardVideoListener {
    void onAdLoaded();

    void onAdClicked();

    void onPlayStateChanged(int state);

    void onVideoComplete();

    void onAdClosed();

    void onVideoError(String msg);

    void onAdFailed(String msg);
}
