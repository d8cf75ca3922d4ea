package com.umeng.apm.monitor;

import android.content.Context;

/**
 * Video preloading around the player ({@link VideoPreloadManager}): c(url) stops preloading the video
 * that starts playing, d(url) preloads the next one.
 */
public final class VideoPreloader {

    private final VideoPreloadManager manager;

    private VideoPreloader(VideoPreloadManager manager) {
        this.manager = manager;
    }

    public static VideoPreloader a(Context context) {
        return new VideoPreloader(VideoPreloadManager.getInstance(context));
    }

    public void c(String url) {
        manager.pauseDownload(url);
    }

    public void d(String url) {
        manager.preloadVideo(url);
    }
}
