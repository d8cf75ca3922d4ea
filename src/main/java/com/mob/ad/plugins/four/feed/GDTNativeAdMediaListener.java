/*
 * Forwards GDT video playback events from a bound MediaView to the caller's AdMediaListener.
 * Loaded, start, pause, resume, completion and error events are passed on without their arguments,
 * while init, loading, ready, stop and click events are only logged.
 * GDTNativeAdDataAdapter.bindMediaView creates a new instance for each bind.
 */
package com.mob.ad.plugins.four.feed;

import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.utils.MobAdLogger;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public final class GDTNativeAdMediaListener implements NativeADMediaListener {
    private AdMediaListener listener;

    public GDTNativeAdMediaListener(AdMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onVideoInit() {
        MobAdLogger.d("onVideoInit: ");
    }

    @Override
    public final void onVideoLoading() {
        MobAdLogger.d("onVideoLoading: ");
    }

    @Override
    public final void onVideoReady() {
        MobAdLogger.d("onVideoReady: ");
    }

    @Override
    public final void onVideoLoaded(int i) {
        // The integer from the SDK is dropped, so the listener receives no value.
        this.listener.onVideoLoaded();
    }

    @Override
    public final void onVideoStart() {
        this.listener.onVideoStart();
    }

    @Override
    public final void onVideoPause() {
        this.listener.onVideoPause();
    }

    @Override
    public final void onVideoResume() {
        this.listener.onVideoResume();
    }

    @Override
    public final void onVideoCompleted() {
        if (listener != null) {
            this.listener.onVideoCompleted();
        }
    }

    @Override
    public final void onVideoError(AdError adError) {
        // The AdError details are not passed on.
        this.listener.onVideoError();
    }

    @Override
    public final void onVideoStop() {
        MobAdLogger.d("onVideoStop: ");
    }

    @Override
    public final void onVideoClicked() {
        MobAdLogger.d("onVideoClicked: ");
    }

}
