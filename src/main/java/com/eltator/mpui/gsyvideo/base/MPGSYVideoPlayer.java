package com.eltator.mpui.gsyvideo.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A player view of the app on the shared player (MPShortVideoPlayer and MPBaseVideoPlayer build
 * their controls on it).
 */
public class MPGSYVideoPlayer extends MPGSYBaseVideoPlayer {
    /** The app's names for the controls: start, loading, top and bottom bars, bottom progress, full screen, back, title. */
    protected View aP, y, aS, aU, aV, aQ, aT, aF;
    /** The app's extra views: a row over the bottom bar, a frame for an overlay view, an overlay on the controls and a side view. The layouts here have none, so they stay null. */
    protected ViewGroup bottomExtraContainer, overlayContainer;
    protected View controlOverlay, auxiliaryView;

    public MPGSYVideoPlayer(Context context) {
        super(context);
    }

    public MPGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        aP = mStartButton;
        y = mLoadingProgressBar;
        aS = mTopContainer;
        aU = mBottomContainer;
        aV = mBottomProgressBar;
        aQ = mFullscreenButton;
        aT = mBackButton;
        aF = mTitleTextView;
    }

    /** The frame of the full-screen window, where an overlay view goes: none, as no full-screen window is made here. */
    protected ViewGroup getContentFl() {
        return null;
    }

    /** Moves an overlay view into the full-screen frame. */
    protected void attachOverlayView(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        getContentFl().addView(view);
    }

    /** Hides the controls now. */
    public void a() {
        hideAllWidget();
    }

    /** Shows or hides the full-screen button. */
    protected void a(boolean show) {
        setViewShowState(aQ, show ? View.VISIBLE : View.GONE);
    }

    /** Whether a touch on the picture shows the controls. */
    protected void b(boolean touch) {
        mIsTouchWiget = touch;
    }

    protected void i() {
        updateStartImage();
    }

    /** The controls hide by state: preparing (d), playing (e), paused (f), buffering (g). */
    @Override
    protected void hideAllWidget() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) d();
        else if (mCurrentState == CURRENT_STATE_PLAYING) e();
        else if (mCurrentState == CURRENT_STATE_PAUSE) f();
        else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) g();
        else super.hideAllWidget();
    }

    protected void d() {
        super.hideAllWidget();
        setViewShowState(y, View.VISIBLE);
    }

    protected void e() {
        super.hideAllWidget();
    }

    protected void f() {
        super.hideAllWidget();
    }

    protected void g() {
        super.hideAllWidget();
        setViewShowState(y, View.VISIBLE);
    }
}
