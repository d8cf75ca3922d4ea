// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): the standard player view: which controls each state shows.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.umeng.apm.monitor.PlayerStateUiListener;
import com.umeng.apm.monitor.PlayProgressListener;
import com.umeng.apm.monitor.PlayerLockClickListener;

import java.io.File;
import java.util.Map;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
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

    protected void changeUiToPlayingClear() {
        show(null, null, null, null, null, mBottomProgressBar);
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
            if (mCurrentState == CURRENT_STATE_PLAYING) changeUiToPlayingClear();
            else hideAllWidget();
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            changeUiToPlayingShow();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            changeUiToPauseShow();
        }
    }

    // The options a player builder sets (they are kept; this stand-in draws no controls for them).
    protected int mPlayPosition = -22;
    protected int mThumbViewType;
    protected boolean mShowPauseCover = true;
    protected boolean mRotateWithSystem = true;
    protected boolean mOnlyRotateLand;
    protected boolean mHideKey = true;
    protected boolean mStartAfterPrepared = true;
    protected boolean mFullHideActionBar;
    protected boolean mFullHideStatusBar;
    protected boolean mShowDragProgressTextOnSeekBar;
    protected boolean mSoundTouch;
    protected float mSeekRatio = 1;
    protected int mEnlargeImageRes = -1;
    protected int mShrinkImageRes = -1;
    protected int mOverrideWidth = -1;
    protected int mOverrideHeight = -1;
    protected String mOverrideExtension;
    protected File mCachePath;
    protected Drawable mBottomProgressDrawable;
    protected Drawable mBottomShowProgressDrawable;
    protected Drawable mBottomShowProgressThumbDrawable;
    protected Drawable mVolumeProgressDrawable;
    protected Drawable mDialogProgressBarDrawable;
    protected GSYVideoGLView.ShaderInterface mEffectFilter;
    protected PlayerLockClickListener mLockClickListener;
    protected PlayProgressListener mGSYVideoProgressListener;
    protected PlayerStateUiListener mGSYStateUiListener;

    public void setPlayPosition(int playPosition) { mPlayPosition = playPosition; }
    public int getPlayPosition() { return mPlayPosition; }
    public void setThumbImageView(View view, int thumbViewType) { mThumbViewType = thumbViewType; setThumbImageView(view); }
    public void setShowPauseCover(boolean showPauseCover) { mShowPauseCover = showPauseCover; }
    public void setRotateWithSystem(boolean rotateWithSystem) { mRotateWithSystem = rotateWithSystem; }
    public void setOnlyRotateLand(boolean onlyRotateLand) { mOnlyRotateLand = onlyRotateLand; }
    public void setHideKey(boolean hideKey) { mHideKey = hideKey; }
    public void setStartAfterPrepared(boolean startAfterPrepared) { mStartAfterPrepared = startAfterPrepared; }
    public void setFullHideActionBar(boolean fullHideActionBar) { mFullHideActionBar = fullHideActionBar; }
    public void setFullHideStatusBar(boolean fullHideStatusBar) { mFullHideStatusBar = fullHideStatusBar; }
    public void setShowDragProgressTextOnSeekBar(boolean show) { mShowDragProgressTextOnSeekBar = show; }
    public void setSeekRatio(float seekRatio) { mSeekRatio = seekRatio; }
    public void setEnlargeImageRes(int res) { mEnlargeImageRes = res; }
    public void setShrinkImageRes(int res) { mShrinkImageRes = res; }
    public void setOverrideSize(int width, int height) { mOverrideWidth = width; mOverrideHeight = height; }
    public void setOverrideExtension(String overrideExtension) { mOverrideExtension = overrideExtension; }
    public void setBottomProgressBarDrawable(Drawable drawable) { mBottomProgressDrawable = drawable; }
    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) { mBottomShowProgressDrawable = drawable; mBottomShowProgressThumbDrawable = thumb; }
    public void setDialogVolumeProgressBar(Drawable drawable) { mVolumeProgressDrawable = drawable; }
    public void setDialogProgressBar(Drawable drawable) { mDialogProgressBarDrawable = drawable; }
    public void setEffectFilter(GSYVideoGLView.ShaderInterface effectFilter) { mEffectFilter = effectFilter; }
    public void setLockClickListener(PlayerLockClickListener listener) { mLockClickListener = listener; }
    public void setGSYVideoProgressListener(PlayProgressListener listener) { mGSYVideoProgressListener = listener; }
    public void setGSYStateUiListener(PlayerStateUiListener listener) { mGSYStateUiListener = listener; }

    public void setSpeed(float speed, boolean soundTouch) {
        mSoundTouch = soundTouch;
        setSpeed(speed);
    }

    /** Sets the source now (cache path and headers are kept with it). */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        mCachePath = cachePath;
        if (mapHeadData != null) {
            mMapHeadData.clear();
            mMapHeadData.putAll(mapHeadData);
        }
        return setUp(url, cacheWithPlay, title);
    }

    /** Sets the source for a list cell; nothing is prepared until it is played. */
    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        setUp(url, cacheWithPlay, cachePath, mapHeadData, title);
    }

    public int getEnlargeImageRes() { return mEnlargeImageRes; }
    public int getShrinkImageRes() { return mShrinkImageRes; }

    // The progress, volume and brightness dialogs of a drag: none is shown here.
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) { }
    protected void dismissProgressDialog() { }
    protected void showVolumeDialog(float deltaY, int volumePercent) { }
    protected void showBrightnessDialog(float percent) { }
    protected void dismissVolumeDialog() { }
    protected void dismissBrightnessDialog() { }

    /** Gives a full-screen copy this player's drawables. */
    protected void initFullUI(StandardGSYVideoPlayer player) {
        if (mBottomProgressDrawable != null) player.setBottomProgressBarDrawable(mBottomProgressDrawable);
        if (mBottomShowProgressDrawable != null && mBottomShowProgressThumbDrawable != null) {
            player.setBottomShowProgressBarDrawable(mBottomShowProgressDrawable, mBottomShowProgressThumbDrawable);
        }
        if (mVolumeProgressDrawable != null) player.setDialogVolumeProgressBar(mVolumeProgressDrawable);
        if (mDialogProgressBarDrawable != null) player.setDialogProgressBar(mDialogProgressBarDrawable);
    }
}
