package com.mob.adsdk.msad.nativ;

/** Progress of the player inside a MediaViewAD. */
public interface MediaViewListener {
    void onMediaViewADLoad(MediaViewAD view);

    void onMediaViewPrepared();

    void onMediaViewWaiting();

    void volumeChange();
}
