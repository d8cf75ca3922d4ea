// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): the shared player as a view drives it.
package com.shuyu.gsyvideoplayer.video.base;

public interface GSYVideoViewBridge {
    void start();

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long time);

    void releaseMediaPlayer();

    int getCurrentVideoWidth();

    int getCurrentVideoHeight();

    boolean cachePreview(android.content.Context context, java.io.File cacheDir, String url);

    void setListener(com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener listener);

    void setLastListener(com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener lastListener);
}
