package com.zenroto.sdk.sd.vid.p;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zenroto.sdk.clear.view.MtVideoController;
import com.zenroto.sdk.support.OnPxVideoListener;

/** The ad video player: a VideoView under its controller, reporting to the controller's listener. */
public class MtAdVideoPlayer extends FrameLayout {
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3, BUFFERING = 4, COMPLETED = 5;

    private final VideoView video;
    private MtVideoController controller;
    private android.media.MediaPlayer player;
    private int state = IDLE;

    public MtAdVideoPlayer(Context context) {
        this(context, null);
    }

    public MtAdVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(mp -> {
            player = mp;
            applyMute();
            OnPxVideoListener l = listener();
            if (l != null) l.onVideoCached();
        });
        video.setOnCompletionListener(mp -> {
            state = COMPLETED;
            OnPxVideoListener l = listener();
            if (l != null) l.onVideoComplete();
        });
        video.setOnErrorListener((mp, what, extra) -> {
            state = IDLE;
            OnPxVideoListener l = listener();
            if (l != null) l.onVideoError();
            return true;
        });
        setOnClickListener(this::onClicked);
    }

    private void onClicked(View v) {
        OnPxVideoListener l = listener();
        if (l != null) l.onVideoClick(v);
    }

    private OnPxVideoListener listener() {
        return controller == null ? null : controller.getOnPxVideoListener();
    }

    public void setController(MtVideoController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (controller == null || controller.getUrl() == null || controller.getUrl().isEmpty()) return;
        boolean resume = state == PAUSED;
        if (state == IDLE) video.setVideoPath(controller.getUrl());
        video.start();
        state = PLAYING;
        controller.getCoverView().setVisibility(View.GONE);
        OnPxVideoListener l = listener();
        if (l != null) {
            if (resume) l.onVideoResume(); else l.onVideoStart();
        }
    }

    public void restart() {
        video.seekTo(0);
        if (state != IDLE) state = PAUSED;
        start();
    }

    public void pause() {
        if (state != PLAYING) return;
        video.pause();
        state = PAUSED;
        OnPxVideoListener l = listener();
        if (l != null) l.onVideoPause();
    }

    public void release() {
        video.stopPlayback();
        player = null;
        state = IDLE;
    }

    public void setMute(boolean mute) {
        if (controller != null) controller.setMute(mute);
        applyMute();
    }

    private void applyMute() {
        if (player != null) {
            float v = controller != null && controller.isMute() ? 0f : 1f;
            player.setVolume(v, v);
        }
    }

    public long getDuration() { return video.getDuration(); }

    public boolean isIdle() { return state == IDLE; }

    public boolean isPlaying() { return state == PLAYING; }

    public boolean isPaused() { return state == PAUSED; }

    public boolean isBufferingPlaying() { return state == BUFFERING; }

    public boolean isCompleted() { return state == COMPLETED; }
}
