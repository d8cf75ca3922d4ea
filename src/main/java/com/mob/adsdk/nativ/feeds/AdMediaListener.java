package com.mob.adsdk.nativ.feeds;

public interface AdMediaListener {
    void onVideoLoaded();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError();
}
