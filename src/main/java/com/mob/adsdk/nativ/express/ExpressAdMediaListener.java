package com.mob.adsdk.nativ.express;

public interface ExpressAdMediaListener {
    void onVideoLoaded();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(int code, String msg);
}
