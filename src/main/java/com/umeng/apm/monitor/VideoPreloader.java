package com.umeng.apm.monitor;

import android.content.Context;

/**
 * Video preloading around the player ({@link DownloadManager2}): c(url) stops preloading the video
 * that starts playing, d(url) preloads the next one.
 */
public final class VideoPreloader {

    private final DownloadManager2 manager;

    private VideoPreloader(DownloadManager2 manager) {
        this.manager = manager;
    }

    public static VideoPreloader a(Context context) {
        return new VideoPreloader(DownloadManager2.getInstance(context));
    }

    public void c(String url) {
        manager.pauseDownload(url);
    }

    public void d(String url) {
        manager.preloadVideo(url);
    }
}
