// Stands in for GSYVideoPlayer (com.shuyu:gsyVideoPlayer, not served by Maven Central): full screen and small-window handling of a player view. No full-screen or small window is made here:
// asking for one leaves the view as it is and answers null.
package com.shuyu.gsyvideoplayer.video.base;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import android.view.Window;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class GSYBaseVideoPlayer extends GSYVideoControlView {
    protected boolean mRotateViewAuto = true;
    protected boolean mLockLand;
    protected boolean mShowFullAnimation = true;
    protected boolean mAutoFullWithSize;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        return null;
    }

    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        return null;
    }

    /** The player that shows the video now: this one, as no full-screen or small window is made here. */
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return this;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        mRotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        mLockLand = lockLand;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        mAutoFullWithSize = autoFullWithSize;
    }

    protected View.OnClickListener mBackFromFullScreenListener;

    /** Told when the full-screen copy goes back to the list. */
    public void setBackFromFullScreenListener(View.OnClickListener backFromFullScreenListener) {
        mBackFromFullScreenListener = backFromFullScreenListener;
    }

    /** The full-screen copy of this player: none, as none is made here. */
    public GSYVideoPlayer getFullWindowPlayer() {
        return null;
    }

    /** Shows the full-screen copy in its frame. */
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer gsyVideoPlayer, FrameLayout frameLayout) {
        gsyVideoPlayer.setVisibility(VISIBLE);
        frameLayout.setVisibility(VISIBLE);
    }

    /** Takes the full-screen copy out of the window and this player back to its normal state. */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        if (oldF != null && oldF.getParent() != null) {
            vp.removeView((View) oldF.getParent());
        }
        mIfCurrentIsFullscreen = false;
        com.shuyu.gsyvideoplayer.GSYVideoManager manager = com.shuyu.gsyvideoplayer.GSYVideoManager.instance();
        if (manager.lastListener() != null) {
            manager.setListener(manager.lastListener());
            manager.setLastListener(null);
        }
        if (mBackFromFullScreenListener != null) {
            mBackFromFullScreenListener.onClick(oldF);
        }
    }

    /** Gives the full-screen copy this player's video and state. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mTitle = from.mTitle;
        to.mPlayTag = from.mPlayTag;
        to.mLooping = from.mLooping;
        to.mSpeed = from.mSpeed;
        to.mMapHeadData = from.mMapHeadData;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mCurrentState = from.mCurrentState;
    }

    // The full-screen copy that a subclass makes itself goes into the window's content view.
    private static final int FULLSCREEN_ID = View.generateViewId();
    protected boolean mActionBar;
    protected boolean mStatusBar;
    protected int mSystemUiVisibility;
    protected int[] mListItemRect;
    protected int[] mListItemSize;

    public int getFullId() {
        return FULLSCREEN_ID;
    }

    /** Takes the full-screen copy out of the window, back to this player. */
    protected void clearFullscreenLayout() {
        ViewGroup vp = CommonUtil.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
        View oldF = vp.findViewById(getFullId());
        resolveNormalVideoShow(oldF, vp, (GSYVideoPlayer) oldF);
    }

    /** Brings the controls in line with the state, once the view has settled. */
    protected void checkoutState() {
        post(() -> resolveUIState(mCurrentState));
    }

    public boolean isVerticalFullByVideoSize() {
        return mAutoFullWithSize && getCurrentVideoHeight() > getCurrentVideoWidth();
    }

    public boolean isShowFullAnimation() {
        return mShowFullAnimation;
    }

    public boolean isRotateViewAuto() {
        return mRotateViewAuto;
    }

    public boolean isLockLandByAutoFullSize() {
        return mLockLand || mAutoFullWithSize;
    }
}
