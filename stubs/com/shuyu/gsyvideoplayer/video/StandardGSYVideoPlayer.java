// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): the standard player view: which controls each state shows.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A subclass names its own layout; the standard one has none here. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void startPlayLogic() {
        prepareVideo();
        startDismissControlViewTimer();
    }

    private void show(View top, View bottom, View start, View loading, View thumb, View bottomProgress) {
        setViewShowState(mTopContainer, top == null ? View.INVISIBLE : View.VISIBLE);
        setViewShowState(mBottomContainer, bottom == null ? View.INVISIBLE : View.VISIBLE);
        setViewShowState(mStartButton, start == null ? View.INVISIBLE : View.VISIBLE);
        setViewShowState(mLoadingProgressBar, loading == null ? View.INVISIBLE : View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, thumb == null ? View.INVISIBLE : View.VISIBLE);
        setViewShowState(mBottomProgressBar, bottomProgress == null ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        show(mTopContainer, null, mStartButton, null, mThumbImageViewLayout, null);
        updateStartImage();
    }

    @Override
    protected void changeUiToPreparingShow() {
        show(mTopContainer, mBottomContainer, null, mLoadingProgressBar, null, null);
    }

    @Override
    protected void changeUiToPlayingShow() {
        show(mTopContainer, mBottomContainer, mStartButton, null, null, null);
        updateStartImage();
    }

    @Override
    protected void changeUiToPauseShow() {
        show(mTopContainer, mBottomContainer, mStartButton, null, null, null);
        updateStartImage();
    }

    protected void changeUiToPauseClear() {
        show(null, null, null, null, null, mBottomProgressBar);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        show(mTopContainer, mBottomContainer, null, mLoadingProgressBar, null, null);
    }

    @Override
    protected void changeUiToError() {
        show(null, null, mStartButton, null, null, null);
        updateStartImage();
    }

    @Override
    protected void changeUiToCompleteShow() {
        show(mTopContainer, mBottomContainer, mStartButton, null, mThumbImageViewLayout, null);
        updateStartImage();
    }

    @Override
    protected void hideAllWidget() {
        show(null, null, null, null, null, mBottomProgressBar);
    }

    @Override
    protected void onClickUiToggle() {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == View.VISIBLE) {
            hideAllWidget();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            changeUiToPlayingShow();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            changeUiToPauseShow();
        }
    }
}
