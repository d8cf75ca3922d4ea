package com.mob.adsdk.msad.nativ;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.mob.adsdk.bridge.ADTracker;
import com.mob.adsdk.widget.ViewDispatchTouchListener;

/** The video player of Mob video ads: a VideoView with mute, status and listeners. */
public class MediaViewAD extends FrameLayout {
    public enum ViewMode { NATIVE, FULL }

    public enum DisplayMode { INLINE, SPLASH }

    public enum ScaleMode { FIT, FILL }

    public enum MediaStatus { IDLE, PLAYING, PAUSE, END }

    public interface MediaListener {
        void onVideoLoaded();

        void onVideoStart();

        void onVideoStop();

        void onVideoCompleted();

        void onVideoError();

        void onVideoPause();

        void onVideoResume();
    }

    private final VideoView video;
    private MediaPlayer player;
    private MediaListener mediaListener;
    private MediaViewListener viewListener;
    private ViewDispatchTouchListener touchListener;
    private MediaStatus status = MediaStatus.IDLE;
    private boolean mute = true;

    public MediaViewAD(Context context) {
        super(context);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setOnPreparedListener(mp -> {
            player = mp;
            applyVolume();
            if (viewListener != null) viewListener.onMediaViewPrepared();
            if (mediaListener != null) mediaListener.onVideoLoaded();
        });
        video.setOnCompletionListener(mp -> {
            status = MediaStatus.END;
            if (mediaListener != null) mediaListener.onVideoCompleted();
        });
        video.setOnErrorListener((mp, what, extra) -> {
            status = MediaStatus.END;
            if (mediaListener != null) mediaListener.onVideoError();
            return true;
        });
    }

    public void setViewMode(ViewMode mode) {}

    public void setDisplayMode(DisplayMode mode) {}

    public void setScaleMode(ScaleMode mode) {}

    public void setAdTracker(ADTracker tracker) {}

    public void setMediaListener(MediaListener listener) { this.mediaListener = listener; }

    public void setMediaViewListener(MediaViewListener listener) {
        this.viewListener = listener;
        if (listener != null) listener.onMediaViewADLoad(this);
    }

    public void setDispatchTouchListener(ViewDispatchTouchListener listener) { this.touchListener = listener; }

    public void setVideoPath(String path) { video.setVideoPath(path); }

    public void setSource(String path) { setVideoPath(path); }

    public void start() {
        boolean resumed = status == MediaStatus.PAUSE;
        video.start();
        status = MediaStatus.PLAYING;
        if (mediaListener != null) {
            if (resumed) mediaListener.onVideoResume(); else mediaListener.onVideoStart();
        }
    }

    public void pause() {
        video.pause();
        status = MediaStatus.PAUSE;
        if (mediaListener != null) mediaListener.onVideoPause();
    }

    public void release() {
        video.stopPlayback();
        player = null;
        status = MediaStatus.END;
        if (mediaListener != null) mediaListener.onVideoStop();
    }

    public void seekTo(int ms) { video.seekTo(ms); }

    public int getDuration() { return video.getDuration(); }

    public int getCurrentPosition() { return video.getCurrentPosition(); }

    public boolean isPlaying() { return video.isPlaying(); }

    public MediaStatus getMediaStatus() { return status; }

    public void setMediaStatus(MediaStatus status) { this.status = status; }

    public boolean isMute() { return mute; }

    /** Sound on. */
    public void turnOn() {
        mute = false;
        applyVolume();
    }

    /** Sound off. */
    public void turnOff() {
        mute = true;
        applyVolume();
    }

    private void applyVolume() {
        if (player != null) {
            float v = mute ? 0f : 1f;
            player.setVolume(v, v);
        }
        if (viewListener != null) viewListener.volumeChange();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) touchListener.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
