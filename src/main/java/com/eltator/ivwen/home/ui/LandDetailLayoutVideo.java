/*
 * Turns a GSY-based video view into a detail-page player that shows an author avatar and nickname,
 * offers share and replay buttons, and passes growth_data from the bound JSON to
 * GrowthEventTracker at play, pause, failure, replay and fullscreen-toggle points. bindData fills
 * the header views, the changeUi* overrides keep the title and duration views in step with the
 * fullscreen flag, and they forward state changes to an optional VideoPlayListener.
 * startWindowFullscreen builds a second instance of the runtime class through reflection and puts
 * it, wrapped in a black FrameLayout, into the activity content view. It then hands that instance
 * the share listener, the rotation helper and the manager's listener role.
 */
package com.eltator.ivwen.home.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.home.widgets.MPStandardGSYVideoPlayer;
import com.eltator.mpui.avatar.AvatarView;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.apm.monitor.GrowthEventTracker;

/**
 * Acts as its own click listener for the share and replay buttons; onClick still calls super so
 * clicks on base controls keep their behaviour.
 */
public class LandDetailLayoutVideo extends LandLayoutPlayVideo implements View.OnClickListener {

    public AvatarView avatar;
    public AvatarView simpleAvatar;
    public TextView nickName;
    public TextView simpleNickName;
    public ImageView moreButton;
    public ImageView simpleMoreButton;
    public View simpleTopLayout;
    public ImageView simpleBackButton;
    private ShareListener shareListener;
    private VideoPlayListener videoPlayListener;
    /**
     * When true, updateStartImage treats the player as large, just as in fullscreen; it is set
     * only through setLargeState.
     */
    private boolean largeState = false;
    private RelativeLayout wechatLayout;
    private ImageView wechatIcon;
    private TextView wechatText;
    private RelativeLayout timelineLayout;
    private ImageView timelineIcon;
    private TextView timelineText;
    private RelativeLayout replayLayout2;
    private ImageView replayIcon;
    private TextView replayText;
    /**
     * These three flags are read back through the protected getNeedContinuePlay,
     * getNeedShowWifiError and getNeedVideoState overrides; all default to false.
     */
    public boolean needContinuePlay = false;
    public boolean needShowWifiError = false;
    public boolean needVideoState = false;

    public LandDetailLayoutVideo(Context context) {
        super(context);
    }

    public LandDetailLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandDetailLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        if (mIfCurrentIsFullscreen) {
            return R.layout.video_player_detail_info_full_layout;
        }
        return R.layout.video_player_land_detail_layout;
    }

    public void setLargeState(boolean largeState) {
        this.largeState = largeState;
    }


    public void setShareLinstener(ShareListener shareLinstener) {
        this.shareListener = shareLinstener;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.gsyvideo_base_btn_enlarge;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.gsyvideo_base_btn_narrow;
    }

    @Override
    public GSYVideoPlayer getFullWindowPlayer() {
        return super.getFullWindowPlayer();
    }

    public VideoPlayListener getVideoPlayLinstener() {
        return videoPlayListener;
    }


    public void setVideoPlayLinstener(VideoPlayListener videoPlayListener) {
        this.videoPlayListener = videoPlayListener;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Sets the GSY display type globally to the default scaling, so it affects any player that
        // reads GSYVideoType, not only this one.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        avatar = (AvatarView) findViewById(R.id.avatar);
        simpleAvatar = (AvatarView) findViewById(R.id.avatar_simple);
        nickName = (TextView) findViewById(R.id.nick_name);
        simpleNickName = (TextView) findViewById(R.id.nick_name_simple);
        simpleBackButton = (ImageView) findViewById(R.id.back_simple);
        simpleTopLayout = findViewById(R.id.layout_top_simple);
        moreButton = (ImageView) findViewById(R.id.more);
        simpleMoreButton = (ImageView) findViewById(R.id.more_simple);
        simpleMoreButton.setEnabled(false);
        wechatLayout = findViewById(R.id.v_wechat);
        wechatIcon = (ImageView) findViewById(R.id.video_player_wechat_iv);
        wechatText = (TextView) findViewById(R.id.video_player_wechat_tv);
        timelineLayout = findViewById(R.id.v_timeline);
        timelineIcon = (ImageView) findViewById(R.id.video_player_timeline_iv);
        timelineText = (TextView) findViewById(R.id.video_player_timeline_tv);
        replayLayout2 = findViewById(R.id.v_replay);
        replayIcon = (ImageView) findViewById(R.id.video_player_replay_iv);
        replayText = (TextView) findViewById(R.id.video_player_replay_tv);
        wechatLayout.setOnClickListener(this);
        timelineLayout.setOnClickListener(this);
        replayLayout2.setOnClickListener(this);
        // Clears any back-from-fullscreen listener, so the back and shrink buttons of a fullscreen
        // copy call clearFullscreenLayout unless another listener is set later.
        setBackFromFullScreenListener(null);
    }


    public void setNeedContinuePlay(boolean needContinuePlay) {
        this.needContinuePlay = needContinuePlay;
    }

    public void setNeedShowWifiError(boolean needShowWifiError) {
        this.needShowWifiError = needShowWifiError;
    }

    public void setNeedVideoState(boolean needVideoState) {
        this.needVideoState = needVideoState;
    }

    @Override
    protected boolean getNeedContinuePlay() {
        return needContinuePlay;
    }

    @Override
    protected boolean getNeedShowWifiError() {
        return needShowWifiError;
    }

    @Override
    protected boolean getNeedVideoState() {
        return needVideoState;
    }

    @Override
    public void showWifiTip() {
    }

    @Override
    public void bindData(Activity activity, JSONObject dataJSONObject) {
        super.bindData(activity, dataJSONObject);
        titleTv.setVisibility(GONE);
        durationTv.setVisibility(GONE);
        try {
            avatar.setAvatar(dataJSONObject.getString("avatar"), "", AvatarView.Diameter.WIDTH_26);
            nickName.setText(dataJSONObject.getString("nickName"));
            simpleAvatar.setAvatar(dataJSONObject.getString("avatar"), "", AvatarView.Diameter.WIDTH_26);
            simpleNickName.setText(dataJSONObject.getString("nickName"));
        } catch (Exception e) {

        }
    }


    /**
     * Gets the channel string picked by onClick for the tapped share target.
     */
    public interface ShareListener {
        void onShare(String channel);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.v_wechat) {
            if (shareListener != null) {
                shareListener.onShare("微信");
            }
        } else if (view.getId() == R.id.v_timeline) {
            if (shareListener != null) {
                shareListener.onShare("朋友圈");
            }
        } else if (view.getId() == R.id.video_player_replay_iv) {
            if (getDataJSONObject() != null) {
                JSONObject growth_data = getDataJSONObject().getJSONObject("growth_data");
                if (growth_data != null) {
                    GrowthEventTracker.a().a("video", "replay_new", growth_data.toJSONString());
                }
            }
        } else if (view.getId() == R.id.video_player_replay_tv) {
            if (getDataJSONObject() != null) {
                JSONObject growth_data = getDataJSONObject().getJSONObject("growth_data");
                if (growth_data != null) {
                    GrowthEventTracker.a().a("video", "replay_new", growth_data.toJSONString());
                }
            }
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        if (getDataJSONObject() != null) {
            JSONObject growth_data = getDataJSONObject().getJSONObject("growth_data");
            if (growth_data != null) {
                GrowthEventTracker.a().a("video", "stop_new", growth_data.toJSONString());
            }
        }
    }

    @Override
    public void r(String url, Object... objects) {
        super.r(url, objects);
        if (getDataJSONObject() != null) {
            JSONObject growth_data = getDataJSONObject().getJSONObject("growth_data");
            if (growth_data != null) {
                GrowthEventTracker.a().a("video", "fail_new", growth_data.toJSONString());
            }
        }
    }

    @Override
    public void hideWidgets(boolean gone) {
        super.hideWidgets(gone);
        if (simpleTopLayout != null) {
            simpleTopLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorView() {
        super.showErrorView();
        if (simpleTopLayout != null) {
            simpleTopLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadError() {

        // Shows the simple top bar, which carries its own back button, and then forces
        // CURRENT_STATE_ERROR. In that state updateStartImage clears the start icon.
        super.showLoadError();
        if (simpleTopLayout != null) {
            simpleTopLayout.setVisibility(View.VISIBLE);
        }
        setStateAndUi(CURRENT_STATE_ERROR);

    }

    @Override
    public void clickStartIcon() {
        handlePlayClick(false);
        if (getDataJSONObject() != null) {
            JSONObject growth_data = getDataJSONObject().getJSONObject("growth_data");
            if (growth_data != null) {
                GrowthEventTracker.a().a("video", "play_new", growth_data.toJSONString());
            }
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        // Makes replayLayout visible after the base completion UI has run, so the base cannot hide
        // it again in this path.
        super.changeUiToCompleteShow();

        replayLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (largeState || mIfCurrentIsFullscreen) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_btn_pause_big);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setImageResource(R.drawable.video_btn_play_big);
                }
            } else {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_btn_pause_big);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageDrawable(null);
                } else {
                    imageView.setImageResource(R.drawable.video_btn_play_big);
                }

            }
        }
    }


    @Override
    protected synchronized void changeUiToNormal() {
        super.changeUiToNormal();
        if (mIfCurrentIsFullscreen) {
            titleTv.setVisibility(VISIBLE);
        } else {
            titleTv.setVisibility(GONE);
        }
        durationTv.setVisibility(GONE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        if (videoPlayListener != null) {
            videoPlayListener.onPlayingShow();
        }
        if (mIfCurrentIsFullscreen) {
            titleTv.setVisibility(VISIBLE);
        } else {
            titleTv.setVisibility(GONE);
        }
        durationTv.setVisibility(GONE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        if (videoPlayListener != null) {
            videoPlayListener.onPauseShow();
        }
        if (mIfCurrentIsFullscreen) {
            titleTv.setVisibility(VISIBLE);
        } else {
            titleTv.setVisibility(GONE);
        }
        durationTv.setVisibility(GONE);
    }


    @Override
    public void k(String url, Object... objects) {
        super.k(url, objects);
        titleTv.setVisibility(VISIBLE);
        durationTv.setVisibility(GONE);
        if (getDataJSONObject() != null) {
            JSONObject growth_data = getDataJSONObject().getJSONObject("growth_data");
            if (growth_data != null) {
                growth_data.put("state", "全屏");
                GrowthEventTracker.a().a("video", "full_click", growth_data.toJSONString());
            }
        }
    }

    @Override
    public void l(String url, Object... objects) {
        super.l(url, objects);
        titleTv.setVisibility(GONE);
        durationTv.setVisibility(GONE);
        if (getDataJSONObject() != null) {
            JSONObject growth_data = getDataJSONObject().getJSONObject("growth_data");
            if (growth_data != null) {
                growth_data.put("state", "退出全屏");
                GrowthEventTracker.a().a("video", "full_click", growth_data.toJSONString());
            }
        }
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        if (to instanceof LandDetailLayoutVideo) {
            ((LandDetailLayoutVideo) to).setShareLinstener(shareListener);
        }
    }

    @Override
    public void resetPlayback() {
        super.resetPlayback();
        setViewShowState(mTopContainer, View.VISIBLE);
        if (videoPlayListener != null) {
            videoPlayListener.onNormalShow();
        }
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = createFullscreenPlayer(context, actionBar, statusBar);
        if (gsyBaseVideoPlayer != null) {
            MPStandardGSYVideoPlayer gsyVideoPlayer = ((MPStandardGSYVideoPlayer) gsyBaseVideoPlayer);
            gsyVideoPlayer.setLockClickListener(mLockClickListener);
            gsyVideoPlayer.setNeedLockFull(isNeedLockFull());
            gsyBaseVideoPlayer.getBackButton().setVisibility(GONE);
            initFullUI(gsyVideoPlayer);
        }
        return gsyBaseVideoPlayer;
    }


    /**
     * Resolves the activity from the view context and returns its android.R.id.content root, which
     * is where the fullscreen wrapper is attached.
     */
    private ViewGroup getViewGroup() {
        final ViewGroup contentView = (ViewGroup) CommonUtil.scanForActivity(getContext())
                .findViewById(android.R.id.content);
        return contentView;
    }

    /**
     * Looks up an earlier fullscreen player by id and removes its parent wrapper from the content
     * view. This stops a second call from stacking two fullscreen frames.
     */
    private void removeFullscreenView(ViewGroup contentView, int fullId) {
        View old = contentView.findViewById(fullId);
        if (old != null) {
            if (old.getParent() != null) {
                ViewGroup gsyVideoPlayer = (ViewGroup) old.getParent();
                contentView.removeView(gsyVideoPlayer);
            }
        }
    }

    private void disposeTimer() {
        // When paused with a texture view but with no usable pause bitmap, it captures a cover
        // through initCover if pause covers are on. A failure is printed and leaves
        // mFullPauseBitmap null.
        if (mCurrentState == CURRENT_STATE_PAUSE
                && mTextureView != null
                && (mFullPauseBitmap == null || mFullPauseBitmap.isRecycled())) {
            if (mShowPauseCover) {
                try {
                    initCover();
                } catch (Exception e) {
                    e.printStackTrace();
                    mFullPauseBitmap = null;
                }
            }
        }
    }

    /**
     * Stores the on-screen position and size of this inline player, moving y up by the bars that
     * are being hidden. For example, y 300 with a 60 px status bar and statusBar true gives 240.
     * The animated path uses this position as the starting margin.
     */
    private void recordItemRect(Context context, boolean statusBar, boolean actionBar) {
        getLocationOnScreen(mListItemRect);
        int statusBarH = CommonUtil.getStatusBarHeight(context);
        int actionBarH = CommonUtil.getActionBarHeight((Activity) context);
        if (statusBar) {
            mListItemRect[1] = mListItemRect[1] - statusBarH;
        }
        if (actionBar) {
            mListItemRect[1] = mListItemRect[1] - actionBarH;
        }
        mListItemSize[0] = getWidth();
        mListItemSize[1] = getHeight();
    }

    private GSYBaseVideoPlayer createFullscreenPlayer(Context context, boolean actionBar, boolean statusBar) {
        // Saves the decor view's system UI flags before hiding the action bar, status bar and, if
        // mHideKey is set, the navigation keys.
        mSystemUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        if (mHideKey) {
            CommonUtil.hideNavKey(context);
        }
        this.mActionBar = actionBar;
        this.mStatusBar = statusBar;
        mListItemRect = new int[2];
        mListItemSize = new int[2];
        final ViewGroup contentView = getViewGroup();
        removeFullscreenView(contentView, getFullId());
        disposeTimer();
        // Detaches the rendering surface from this inline player; the copy attaches its own
        // through addTextureView further down.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        recordItemRect(context, statusBar, actionBar);
        LandDetailLayoutVideo gsyVideoPlayer;
        boolean needInitAttr = true;
        // Probes for a public (Context, Boolean) constructor on the runtime class, so subclasses
        // without one fall back to the single-Context constructor below.
        try {

            LandDetailLayoutVideo.this.getClass().getConstructor(Context.class, Boolean.class);
            needInitAttr = false;
        } catch (Exception e) {

        }
        try {
            if (needInitAttr) {
                gsyVideoPlayer = (LandDetailLayoutVideo) LandDetailLayoutVideo.this.getClass().getConstructor(Context.class)
                        .newInstance(getActivityContext());
            } else {
                gsyVideoPlayer = (LandDetailLayoutVideo) LandDetailLayoutVideo.this.getClass().getConstructor(Context.class, Boolean.class)
                        .newInstance(getActivityContext(), true);
            }
            // Gives the copy the shared fullscreen id, which is what removeFullscreenView searches
            // for on the next call.
            gsyVideoPlayer.setId(getFullId());
            gsyVideoPlayer.setIfCurrentIsFullscreen(true);
            gsyVideoPlayer.setVideoAllCallBack(mVideoAllCallBack);
            cloneParams(this, gsyVideoPlayer);
            if (gsyVideoPlayer.getFullscreenButton() != null) {
                gsyVideoPlayer.getFullscreenButton().setImageResource(getShrinkImageRes());
                // The shrink and back buttons of the copy both close fullscreen, either through
                // clearFullscreenLayout or through a back listener if one is set.
                gsyVideoPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBackFromFullScreenListener == null) {
                            clearFullscreenLayout();
                        } else {
                            mBackFromFullScreenListener.onClick(v);
                        }
                    }
                });
            }
            if (gsyVideoPlayer.getBackButton() != null) {
                gsyVideoPlayer.getBackButton().setVisibility(VISIBLE);
                gsyVideoPlayer.getBackButton().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBackFromFullScreenListener == null) {
                            clearFullscreenLayout();
                        } else {
                            mBackFromFullScreenListener.onClick(v);
                        }

                    }
                });
            }
            FrameLayout.LayoutParams lpParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            final FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundColor(Color.BLACK);
            // With animation on, the copy first sits at the recorded inline rectangle. After 100
            // ms a delayed transition on the content view animates it to full size through
            // resolveFullVideoShow.
            if (mShowFullAnimation) {
                FrameLayout.LayoutParams lpFull = new FrameLayout.LayoutParams(getWidth(), getHeight());
                lpFull.setMargins(mListItemRect[0], mListItemRect[1], 0, 0);
                frameLayout.addView(gsyVideoPlayer, lpFull);
                contentView.addView(frameLayout, lpParent);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TransitionManager.beginDelayedTransition(contentView);
                        resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);
                    }
                }, 100);
            } else {
                FrameLayout.LayoutParams lpFull = new FrameLayout.LayoutParams(getWidth(), getHeight());
                frameLayout.addView(gsyVideoPlayer, lpFull);
                contentView.addView(frameLayout, lpParent);
                // Without animation both views stay invisible until resolveFullVideoShow has set
                // their full-size params and made them visible.
                gsyVideoPlayer.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
                resolveFullVideoShow(context, gsyVideoPlayer, frameLayout);
            }
            gsyVideoPlayer.addTextureView();
            // Registers this player as the manager's last listener and the copy as the current
            // listener, so playback callbacks now reach the fullscreen copy.
            getGSYVideoManager().setLastListener(this);
            getGSYVideoManager().setListener(gsyVideoPlayer);
            checkoutState();
            return gsyVideoPlayer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void resolveFullVideoShow(Context context, final GSYBaseVideoPlayer gsyVideoPlayer, final FrameLayout frameLayout) {
        // Stretches the copy to fill the black frame, centered and with zero margins. This
        // replaces the inline-sized params set by createFullscreenPlayer.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gsyVideoPlayer.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        lp.gravity = Gravity.CENTER;
        //铺满父类
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        gsyVideoPlayer.setLayoutParams(lp);
        gsyVideoPlayer.setIfCurrentIsFullscreen(true);
        boolean verticalFullByVideoSize = isVerticalFullByVideoSize();
        //处理旋转逻辑
        floatWindowHelper.setEnable(isRotateViewAuto());
        floatWindowHelper.setRotateWithSystem(mRotateWithSystem);
        ((LandDetailLayoutVideo) gsyVideoPlayer).floatWindowHelper = floatWindowHelper;
        final boolean isVertical = verticalFullByVideoSize;
        final boolean isLockLand = isLockLandByAutoFullSize();
        if (isShowFullAnimation()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    Debuger.printfLog("GSYVideoBase resolveFullVideoShow isVerticalFullByVideoSize " + isVertical);
                    // Rotates by click only for a video that is not full-height-by-size while
                    // landscape lock is on. The animated path also skips the rotation when
                    // getIsLand() already returns 1.
                    if (!isVertical && isLockLand && floatWindowHelper.getIsLand() != 1) {
                        floatWindowHelper.resolveByClick();
                    }
                    gsyVideoPlayer.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            if (!isVertical && isLockLand) {
                floatWindowHelper.resolveByClick();
            }
            gsyVideoPlayer.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);
        }
        //处理回调
        if (mVideoAllCallBack != null) {
            Debuger.printfError("onEnterFullscreen");
            mVideoAllCallBack.k(mOriginUrl, mTitle, gsyVideoPlayer);
        }
        // Sets the fullscreen flag on this inline player as well, after the callback, and then
        // calls checkoutState.
        mIfCurrentIsFullscreen = true;
        checkoutState();
    }

    @Override
    public void addTextureView() {
        super.addTextureView();
    }

    /**
     * Gets notified from resetPlayback, changeUiToPlayingShow and changeUiToPauseShow; any of
     * these may be null, and then nothing is called.
     */
    public interface VideoPlayListener {
        void onNormalShow();

        void onPlayingShow();

        void onPauseShow();
    }
}
