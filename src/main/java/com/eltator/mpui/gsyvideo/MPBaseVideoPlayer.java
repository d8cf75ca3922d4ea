package com.eltator.mpui.gsyvideo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.eltator.mpui.gsyvideo.base.MPGSYVideoPlayer;

/**
 * The app's standard player view: the stand-in's controls, an optional state callback
 * (VideoStateCallBack) told when playing starts, pauses, completes or fails, and switches for the
 * top bar and the controls.
 */
public class MPBaseVideoPlayer extends MPGSYVideoPlayer {
    protected Activity activity;
    protected VideoStateCallBack videoStateCallBack;
    /** While true the top container stays hidden on state changes. */
    protected boolean C = false;
    /** While false the controls stay hidden on state changes. */
    protected boolean controlsVisible = true;
    /** A page's own bar laid over the player's top (setDetailTopLayout). */
    protected View detailTopLayout;
    /** A page's own end panel over the player, shown once the video has played to its end. */
    protected View detailBottomLayout;

    public MPBaseVideoPlayer(Context context) {
        super(context);
    }

    public MPBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /** Optional; every call into the callback is guarded by a null check. */
    public void setVideoStateCallBack(VideoStateCallBack callBack) {
        videoStateCallBack = callBack;
    }

    public void setActivityContext(Activity context) {
        activity = context;
    }

    public void setTopLayoutVisible(int visibility) {
        C = visibility != View.VISIBLE;
        setViewShowState(mTopContainer, visibility);
    }

    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        if (!visible) {
            hideAllWidget();
        }
    }

    /** Lays [view] over the top of the player, in place of the one laid before. */
    public void setDetailTopLayout(View view) {
        if (detailTopLayout != null) removeView(detailTopLayout);
        detailTopLayout = view;
        if (view != null) addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Lays [view] over the player's centre; it shows only while the video has played to its end. */
    public void setDetailBottomlayout(View view) {
        if (detailBottomLayout != null) removeView(detailBottomLayout);
        detailBottomLayout = view;
        if (view != null) {
            view.setVisibility(mCurrentState == CURRENT_STATE_AUTO_COMPLETE ? View.VISIBLE : View.GONE);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** Starts playing the set-up video (from the seek position set on it, if any). */
    public void startPlay() {
        startPlayLogic();
    }

    private void applySwitches() {
        if (C) setViewShowState(mTopContainer, View.GONE);
        if (!controlsVisible) {
            setViewShowState(mBottomContainer, View.GONE);
            setViewShowState(mStartButton, View.GONE);
        }
    }

    @Override
    protected void setStateAndUi(int state) {
        int old = mCurrentState;
        super.setStateAndUi(state);
        applySwitches();
        if (detailBottomLayout != null) {
            detailBottomLayout.setVisibility(state == CURRENT_STATE_AUTO_COMPLETE ? View.VISIBLE : View.GONE);
        }
        VideoStateCallBack callBack = videoStateCallBack;
        if (callBack == null || old == state) return;
        switch (state) {
            case CURRENT_STATE_PREPAREING:
                callBack.onVideoReady();
                break;
            case CURRENT_STATE_PLAYING:
                callBack.onStartPlay();
                callBack.onVideoPlay();
                callBack.onPlaying();
                break;
            case CURRENT_STATE_PAUSE:
                callBack.onStopPlay();
                callBack.onVideoStop();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                callBack.onAutoComplete();
                callBack.onVideoComplete();
                break;
            case CURRENT_STATE_ERROR:
                callBack.onPlayError();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = position * 100 / (duration == 0 ? 1 : duration);
        if (videoStateCallBack != null) {
            videoStateCallBack.onProgress(progress, position, duration);
        }
        a(progress, secProgress, position, duration);
    }

    /** Play progress: percent played, percent buffered, position and length in ms. */
    public void a(int progress, int secProgress, int currentTime, int totalTime) {
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        b(mOriginUrl, mTitle, this);
    }

    /** Prepared and started: url, title, player. */
    public void b(String url, Object... objects) {
    }

    /**
     * What a caller hears of the player's states. Callers implement the events they care for under
     * the names they use; the others do nothing.
     */
    public interface VideoStateCallBack {
        default void onVideoReady() {
        }

        default void onStartPlay() {
        }

        default void onVideoPlay() {
        }

        default void onPlaying() {
        }

        default void onStopPlay() {
        }

        default void onVideoStop() {
        }

        default void onAutoComplete() {
        }

        default void onVideoComplete() {
        }

        default void onPlayError() {
        }

        default void onEnterFullscreen() {
        }

        default void onFullScreen() {
        }

        default void onQuitFullscreen() {
        }

        default void onExitFullScreen() {
        }

        default void onProgress(int progress, int currentPosition, int duration) {
        }
    }

    /** The events of a feed card's player, as the feed listens to them. */
    public interface GSYVideoStateCallBack {
        void onVideoAutoComplete();

        void onVideoEnterFullscreen();

        void onVideoPause();

        void onVideoPlay();

        void onVideoPlayError();

        void onVideoPlayProgress(int progress, int position, int duration);

        void onVideoQuitFullscreen();

        void onVideoRealPlaying();
    }
}
