package com.zenretra.fullscreen;

public interface FullScreenAdEvents {
    void onAdReady();

    void onAdShow();

    void onAdClicked();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdClosed();

    void onVideoError(String msg);

    void onAdFailed(String msg);
}
