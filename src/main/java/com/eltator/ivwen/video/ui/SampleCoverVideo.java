/*
 * A full-screen video player view built on the GSYVideoPlayer base class that loops one video,
 * shows a cover image, the author and description, and a comment bar. updateVideoInfo must run
 * before startPlayLogic, because it stores the videoInfo that startPlayLogic checks before
 * preparing playback. The player state always passes through setStateAndUi, which does timers and
 * media release and then calls resolveUIState, which picks one changeUiTo* method to set what is
 * visible. Playback progress is tracked in progressPercent, loopCount and maxProgress:
 * setTextAndProgress updates them on each tick and the v callback adds a loop. Taps and comment
 * clicks reach the host through VideoActionListener.
 */
package com.eltator.ivwen.video.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.ivwen.service.LoginService;
import com.eltator.ivwen.video.R;
import com.eltator.ivwen.video.bean.VideoInfoResBean.VideoInfoBean;
import com.eltator.mpui.mpTextView.MPTextView;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.VideoCommentModels;
import com.umeng.apm.monitor.VideoPlayerCallbacks;

import java.util.ArrayList;
import java.util.List;

import moe.codeest.enviews.ENDownloadView;

/**
 * Implements VideoPlayerCallbacks and registers itself in init, so the base player's callback
 * calls land on this class's own methods.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer implements VideoPlayerCallbacks {
    TextView authorTv;
    RelativeLayout rootLayout;
    ImageView playIcon;
    TextView descTv;
    ImageView editCommentIv;
    LinearLayout slideToNextLayout;
    MPTextView slideToNextTv;
    LottieAnimationView slideToNextSv;
    LoveAnimationView loveAnimView;
    /**
     * Read from the scv_orientation attribute: 0 means cover images are scaled to fit the screen
     * width, and any other value means they are center-cropped. Views built with the one-argument
     * constructor keep 0.
     */
    private int orientation = 0;
    FrameLayout limitScrollLayout;
    public FrameLayout surfaceContainer;
    public LinearLayout commentLayout;
    RelativeLayout durationLayout;
    LottieAnimationView loadingView;
    TextView commentBottomTv;
    String coverUrl;
    int coverResId;
    public VideoActionListener actionListener = null;
    public VideoInfoBean videoInfo = null;
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * Consumed once by changeUiToPlayingShow: when true, the next switch to playing shows the
     * bottom controls and the duration layout instead of the comment bar, and the flag is cleared
     * after that call.
     */
    boolean isControlPinned = false;//控制是否显示滑动条
    /**
     * Host callbacks for user actions; actionListener is null until setDoublePriase is called, and
     * every call site checks for null first.
     */
    public interface VideoActionListener {
        void onCommentInputClick();
        void onDoublePraise();
        void onPlayComplete();
        void onCommentClick(VideoCommentModels.b_2 comment);
    }

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads attributes. GSYVideoType.setShowType is a static call, so
        // the show type it picks is not tied to this instance and the view built last decides it.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.SampleCoverVideo);
        orientation = typedArray.getInt(R.styleable.SampleCoverVideo_scv_orientation, 0);
        Log.e("tag", "samplecovervideo attr is " + orientation);
        // Orientation 1 selects show type 4; 0 and any other value select show type 0.
        if (orientation == 0) {
            GSYVideoType.setShowType(0);
        } else if (1 == orientation) {
            GSYVideoType.setShowType(4);
        } else {
            GSYVideoType.setShowType(0);
        }
        typedArray.recycle();
    }

    public String getCurrPro() {
        // Combines whole loops and the current percent into one figure, e.g. loopCount 2 and
        // progressPercent 45 give 245, returned as "245%". The result is capped at 10000.
        if (loopCount * 100 + progressPercent > 10000) {
            return "10000%";
        }
        // The sum is worked out as an int before "%" is appended, because Java evaluates + from
        // left to right here.
        return loopCount * 100 + progressPercent + "%";
    }

    /**
     * 获得当前进度
     */
    public int getCurrProCount() {
        // Same figure as getCurrPro, as a number; e.g. loopCount 100 and progressPercent 1 give
        // 10001, which is returned as 10000.
        int value = loopCount * 100 + progressPercent;
        if (value > 10000) {
            return 10000;
        }
        return value;
    }

    public int getMaxCurrPro() {
        return maxProgress;
    }

    public int getIntCount() {
        return loopCount;
    }

    public int getIntProgress() {
        // Treats anything above 92 percent as finished, e.g. 93 is reported as 100. This matches
        // the cut-off in setTextAndProgress that sets maxProgress to 100.
        int value = progressPercent;
        if (value > 92) {
            value = 100;
        }
        return value;
    }

    public String getStrProgress() {
        String value = progressPercent + "%";
        if (progressPercent > 92) {
            value = "100%";
        }
        return value;
    }

    /**
     * Percent of the current loop played, set by setTextAndProgress and reset to 0 by the v
     * callback when a loop ends; loopCount counts finished loops.
     */
    int progressPercent = 0;
    int loopCount = 0;
    /**
     * Clears the loop and percent counters but leaves maxProgress as it is.
     */
    public void resetProgress() {
        loopCount = 0;
        progressPercent = 0;
        isPendingReset = false;
    }

    boolean isPendingReset = false;

    RelativeLayout coverLayout;
    SimpleDraweeView coverView;

    @Override
    protected void init(Context context) {
        // super.init inflates getLayoutId's layout, so every findViewById below depends on those
        // ids existing in home_channel_video_layout_cover.
        super.init(context);
        coverLayout = (RelativeLayout) findViewById(R.id.cover_layout);
        coverView = (SimpleDraweeView) findViewById(R.id.cover_view);
        // Resets the pin and progress state here because init is called by the base class whenever
        // a player view is built, including the copies made for fullscreen.
        isControlPinned = false;
        // 进度条复位
        progressPercent = 0;
        loopCount = 0;
        /**
         * 播放时的几个按钮
         */
        mTitleTextView.setVisibility(GONE);
        mBackButton.setVisibility(GONE);
        mFullscreenButton.setVisibility(GONE);

        /**
         *  设置旋转
         */
        setRotateViewAuto(false);

        /**
         *  是否锁屏横屏
         */
        setLockLand(true);

        /**
         *  设置唯一ID号
         */
        setPlayTag("CorePlayerFragment");

        /**
         *  配置自动旋转
         **/
        setAutoFullWithSize(true);

        // 音频焦点冲突时是否释放
        setReleaseWhenLossAudio(true);

        // 全屏动画
        setShowFullAnimation(false);

        // 滑动拖动
        setIsTouchWiget(false);

        // Looping is turned on below, so a finished video restarts and the v callback counts each
        // pass in loopCount.
        setThumbPlay(false);
        //循环
        setLooping(true);

        setNeedLockFull(true);//全屏锁屏
        // 是否需要显示 wifi弹出dialog
        setNeedShowWifiTip(false);

        // The love animation view takes the taps: a double tap may send praise and a single tap
        // toggles the play icon.
        loveAnimView = (LoveAnimationView) findViewById(R.id.mLoveAinmView);
        loveAnimView.setTouchListener(new LoveAnimationView.TouchListener() {
            @Override
            public void onDoubleTap() {
                // Double-tap praise is only sent when videoInfo is set and its review status is 1
                // or lower; with no videoInfo the tap does nothing.
                if (videoInfo != null && videoInfo.getReview_status() <= 1) {
                    if (actionListener != null) {
                        actionListener.onDoublePraise();
                    }
                }
            }

            @Override
            public void onSingleTap() {
                toggleStartIcon();
            }
        });
        authorTv = (TextView) findViewById(R.id.video_author_tv);
        slideToNextLayout = (LinearLayout) findViewById(R.id.slide_to_next_play_layout);
        slideToNextTv = (MPTextView) findViewById(R.id.slide_to_next_play_tv);
        // The layout and its text view both call slideToNextPlay, so a tap on either does the same
        // thing.
        slideToNextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "slideToNextPlayLayout onclick");
                slideToNextPlay();
            }
        });
        slideToNextTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tag", "slideToNextPlayTv onclick");
                slideToNextPlay();
            }
        });
        slideToNextSv = (LottieAnimationView) findViewById(R.id.slide_to_next_play_sv);
        editCommentIv = (ImageView) findViewById(R.id.video_edit_comment_iv);
        commentBottomTv = (TextView) findViewById(R.id.video_comment_bottom_tv);
        loadingView = (LottieAnimationView) findViewById(R.id.video_loading_lottieview);

        surfaceContainer = (FrameLayout) findViewById(R.id.surface_container);
        commentLayout = (LinearLayout) findViewById(R.id.video_comment_layout);
        durationLayout = (RelativeLayout) findViewById(R.id.video_duration_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rootlayout);
        playIcon = (ImageView) findViewById(R.id.video_play_iv);
        descTv = (TextView) findViewById(R.id.video_desc_tv);
        limitScrollLayout = (FrameLayout) findViewById(R.id.limitScroll);

        // Removes padding so the seek bar lines up with the view's edges.
        mProgressBar.setPadding(0, 0, 0, 0);

        // The thumb layout is hidden through setVisibility directly, because the setViewShowState
        // override below ignores any request to hide it.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(GONE);
        }
        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clickStartIcon();
            }
        });
        //输入评论
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking event is sent before the check, so it is logged whether or not the
                // login screen opens.
                GrowthEventTracker.a().a("video", "video_bottom_comm");
                // When bct.a().z() is true the login service opens with argument 15 and the host
                // listener is not told of the click.
                if (bct.a().z()) {
                    LoginService loginService = ServiceManager.requiredGet(LoginService.class);
                    loginService.gotoLoginWithGrowth(15);
                } else {
                    if (actionListener != null) {
                        actionListener.onCommentInputClick();
                    }
                }
            }
        });
        mBottomProgressBar.setProgress(0);
        mProgressBar.setProgress(0);


        // Registered last, after all views are found; from here on mVideoAllCallBack points to
        // this view unless something replaces it.
        setVideoAllCallBack(this);
    }

    private void slideToNextPlay() {
        if (actionListener != null) {
        }
    }

    private void notifyVideoCompleted() {
        if (actionListener != null) {
            actionListener.onPlayComplete();
        }
    }

    public String getOrignialUrl() {
        return mOriginUrl;
    }

    /**
     * Play or resume that only acts on some states: NORMAL, ERROR and AUTO_COMPLETE go through
     * startButtonLogic, PAUSE resumes in place, and playing, preparing or buffering do nothing.
     */
    public void onClickPlayOrResume() {
        // An empty URL is logged with the library's no_url message and nothing else happens.
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("********" + getResources().getString(com.shuyu.gsyvideoplayer.R.string.no_url));
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            startButtonLogic();
        } else {
            if (mCurrentState == CURRENT_STATE_PAUSE) {
                // In the pause case the callback picks h for fullscreen and g otherwise, and only
                // fires when this view is the manager's current listener.
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) {
                        Debuger.printfLog("onClickResumeFullscreen");
                        mVideoAllCallBack.h(mOriginUrl, mTitle, this);
                    } else {
                        Debuger.printfLog("onClickResume");
                        mVideoAllCallBack.g(mOriginUrl, mTitle, this);
                    }
                }
                // If start throws, the error is printed and the state is still set to PLAYING.
                try {
                    getGSYVideoManager().start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setStateAndUi(CURRENT_STATE_PLAYING);
            } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
                // 播完了，点击重新播放
                startButtonLogic();
            }
        }

    }

    /**
     * 封面适配，按屏幕宽度计算封面高度
     *
     * @param videoWidth
     * @param videoHeight
     */
    public void setPlaceholderImageSize(int videoWidth, int videoHeight) {
        // In width-fit mode a landscape video resizes the cover to the full screen width with
        // matching height. Portrait, square and zero-height sizes leave the size as it is, and
        // other orientation values only switch the cover to center crop.
        Log.e("tag", "samplecovervideo setPlaceHolderImageSize is " + orientation);
        if (orientation == 0) {
            // Portrait or square videos return first; 0x0 also stops here because 0 <= 0.
            if (videoWidth <= videoHeight) {
                return;
            }
            if (videoWidth == 0 || videoHeight == 0) {
                return;
            }
            // Example: a 1920x1080 video on a 1080-pixel-wide screen gives height 1080 * 1080 /
            // 1920 = 607, since integer division drops the .5.
            int width = (int) DensityUtils.getScreenWidth(MPApplication.Companion.getInstance());
            if (coverView != null) {
                coverView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = videoHeight * width / videoWidth;
                coverView.setLayoutParams(layoutParams);
            }
        } else {
            if (coverView != null) {
                coverView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            }
        }
    }

    /**
     * One helper for the whole life of the view, so setScroll and clearComments act on the same
     * scroll state.
     */
    private VideoSHelp commentAdapter = new VideoSHelp();

    /**
     * 这里接收筛选后的普通评论并展示在控件上
     *
     * @param comments
     */
    public void setScroll(List<VideoCommentModels.b_2> comments) {
        // Null or empty input returns at once and leaves the comments already shown.
        if (comments == null || comments.isEmpty()) {
            return;
        }
        List<VideoCommentModels.b_2> lists = new ArrayList<>();
        for (int i = 0; i < comments.size(); ++i) {
            // Keeps only comments with no be_reply_user, so replies are dropped; if every comment
            // is a reply, nothing changes.
            if (comments.get(i).getBe_reply_user() == null) {
                lists.add(comments.get(i));
            }
        }
        if (lists.isEmpty()) {
            return;
        }
        // A new click callback is set on each call, sending taps on a shown comment to
        // actionListener.onCommentClick.
        commentAdapter.setContext(new VideoSHelp.ClickCommentBack() {
            @Override
            public void clickCommentBack(VideoCommentModels.b_2 bean) {
                if (actionListener != null) {
                    actionListener.onCommentClick(bean);
                }
            }
        });
        commentAdapter.addSsrollView(limitScrollLayout, lists);
    }

    public void clearComments() {
        commentAdapter.clearState();
    }

    private int maxProgress = 0;

    /**
     * 更新视频信息
     *
     * @param videoInfo
     */
    public void updateVideoInfo(final VideoInfoBean videoInfo) {
        // videoInfo must not be null, since it is read right away. When the author is null only
        // the seek bar is disabled and all other views keep their state; the rest assumes an
        // author.
        this.videoInfo = videoInfo;
        videoHeight = videoInfo.getHeight();
        videoWidth = videoInfo.getWidth();
        descTv.setText(this.videoInfo.getDescription());
        String coverUrl = videoInfo.getCover_url();
        // setCoverImage skips the load when the URL is empty or equals the last one loaded, so
        // updating with the same cover does not reload it.
        setCoverImage(coverUrl, R.mipmap.video_img_spinner);
        if (videoInfo.getAuthor() == null) {
            mProgressBar.setEnabled(false);
        } else  {
            mProgressBar.setEnabled(true);
            // With no description the author's name takes its place in descTv, with a non-empty
            // memo name taking priority over the nickname. If both are empty the text is cleared,
            // and authorTv is hidden in this case.
            if (TextUtils.isEmpty(this.videoInfo.getDescription())) {
                String nickName = this.videoInfo.getAuthor().getNickname();
                String memoName = this.videoInfo.getAuthor().getMemo_name();
                if (!TextUtils.isEmpty(memoName)) {
                    nickName = memoName;
                }
                if (!TextUtils.isEmpty(nickName)) {
                    this.descTv.setText("@" + nickName);
                } else {
                    this.descTv.setText("");
                }
                authorTv.setVisibility(View.GONE);
            } else {
                // The uri is captured when the info is set, so a later update with a different
                // author sets a new click listener rather than changing this one.
                final String uri = videoInfo.getAuthor().getUri();
                descTv.setText(this.videoInfo.getDescription());
                authorTv.setText("@" + videoInfo.getAuthor().getNickname());
                authorTv.setVisibility(View.VISIBLE);
                authorTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(uri)) {
                            RouterWrapper.INSTANCE.buildPostcard(uri).navigation();
                        }
                    }
                });
            }
            // The hint text depends on whether bct.a().i() equals the author id; the same
            // comparison decides below what a blocked video shows.
            boolean condition = TextUtils.equals(bct.a().i(), videoInfo.getAuthor().getId());
            if (condition) {
                commentBottomTv.setText("写条评论，得瑟一下...");
            } else {
                commentBottomTv.setText("写条评论，交个朋友...");
            }
            // A review status above 0 or status 1 blocks playback: a playing video is paused and
            // reset, comments are disabled and dimmed, and the scrolling comments and play icon
            // are hidden.
            if (videoInfo.getReview_status() > 0 || videoInfo.getStatus() == 1) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    try {
                        onVideoPause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setStateAndUi(CURRENT_STATE_PAUSE);
                    // As in onClickPlayOrResume, the callback picks f for fullscreen and e
                    // otherwise, and fires only when this view is the current listener.
                    if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                        if (mIfCurrentIsFullscreen) {
                            mVideoAllCallBack.f(mOriginUrl, mTitle, this);
                        } else {
                            mVideoAllCallBack.e(mOriginUrl, mTitle, this);
                        }
                    }
                }

                onVideoReset();
                if (coverView != null) {
                    // Loads the spinner image from this package's resources by resource URI. This
                    // does not change coverUrl, so setCoverImage's duplicate check still compares
                    // against the last URL it loaded.
                    coverView.setImageURI("res://com.eltator.ivwen/" + R.mipmap.video_img_spinner);
                }
                // When the ids differ the cover layout replaces the video surface; when they match
                // the surface stays visible and the cover is hidden.
                if (!TextUtils.equals(bct.a().i(), videoInfo.getAuthor().getId())) {
                    surfaceContainer.setVisibility(View.GONE);
                    coverLayout.setVisibility(View.VISIBLE);
                } else {
                    surfaceContainer.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.GONE);
                }
                limitScrollLayout.setVisibility(View.GONE);
                playIcon.setVisibility(View.GONE);
                setViewShowState(mThumbImageViewLayout, View.GONE);
                commentLayout.setEnabled(false);
                editCommentIv.setAlpha(0.4f);
                commentBottomTv.setTextColor(Color.parseColor("#66ffffff"));
            } else {
                setViewShowState(mThumbImageViewLayout, View.GONE);
                Log.e("updateVideoInfo", "updateVideoInfo 10");
                surfaceContainer.setVisibility(View.VISIBLE);
                // For a video that can play, review_comment_status 1 turns off only the comment
                // area; any other value enables the scrolling comments and input at full opacity.
                if (videoInfo.getReview_comment_status() == 1) {
                    limitScrollLayout.setVisibility(View.GONE);
                    commentLayout.setEnabled(false);
                    editCommentIv.setAlpha(0.4f);
                    commentBottomTv.setTextColor(Color.parseColor("#66ffffff"));
                } else {
                    limitScrollLayout.setVisibility(View.VISIBLE);
                    commentLayout.setEnabled(true);
                    editCommentIv.setAlpha(1.0f);
                    commentBottomTv.setTextColor(Color.parseColor("#ffffff"));

                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_channel_video_layout_cover;
    }

    public void setDesc(String desc) {
        descTv.setText(desc);
    }

    public void setCoverImage(String coverImageUrl, int coverResId) {
        // Returns early on an empty URL or the URL already shown, so the cover image and
        // coverResId are replaced only when a new URL arrives.
        if (TextUtils.isEmpty(coverImageUrl) || TextUtils.equals(coverUrl, coverImageUrl)) {
            return;
        }
        coverView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
        coverUrl = coverImageUrl;
        this.coverResId = coverResId;
        coverView.setImageURI(coverImageUrl);
    }

    /**
     * 全屏幕按键处理
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base class builds a separate player for fullscreen; the cast relies on it being this
        // class. The cover is copied because the new instance starts with no coverUrl.
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleCoverVideo.setCoverImage(coverUrl, coverResId);
        return sampleCoverVideo;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // On the small-window copy the start button is hidden and its reference cleared, so that
        // copy does not show or use it.
        SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) super.showSmallVideo(size, actionBar, statusBar);
        sampleCoverVideo.mStartButton.setVisibility(GONE);
        sampleCoverVideo.mStartButton = null;
        return sampleCoverVideo;
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // Hidden once the surface updates; setVisibility is used directly since setViewShowState
        // would ignore the request.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        //不显示封面
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            // Any non-VISIBLE request for the thumb layout is dropped here, so every
            // setViewShowState(mThumbImageViewLayout, GONE) call in this class does nothing and
            // only VISIBLE gets through.
            return;
        }
        super.setViewShowState(view, visibility);
    }

    protected boolean isTrackingTouch;

    //双击手势识别器
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        // Both handlers only call the default listener, so this detector adds no double- or
        // single-tap action of its own.
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    });

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Does not call super.onTouch, so the base player's touch handling on its views is skipped
        // and only the detector sees the events.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void v(String url, Object... objects) {
        // The listener's onPlayComplete fires before the counters change; then the loop count goes
        // up and the percent goes back to 0 for the next pass.
        notifyVideoCompleted();
        loopCount++;
        progressPercent = 0;
    }


    /**
     * Sets the single listener used for praise, comment input, comment clicks and completion,
     * replacing any earlier one.
     */
    public void setDoublePriase(VideoActionListener videoActionListener) {
        this.actionListener = videoActionListener;
    }

    /**
     * Of the VideoPlayerCallbacks methods in this class only v has a body; the others, this one
     * included, are left empty.
     */
    @Override
    public void n(String url, Object... objects) {

    }

    @Override
    public void o(String url, Object... objects) {

    }

    @Override
    public void a(String url, Object... objects) {

    }

    @Override
    public void b(String url, Object... objects) {

    }

    @Override
    public void c(String url, Object... objects) {

    }

    @Override
    public void d(String url, Object... objects) {

    }

    @Override
    public void e(String url, Object... objects) {

    }

    @Override
    public void f(String url, Object... objects) {

    }

    @Override
    public void g(String url, Object... objects) {

    }

    @Override
    public void h(String url, Object... objects) {

    }

    @Override
    public void i(String url, Object... objects) {

    }

    @Override
    public void j(String url, Object... objects) {

    }

    @Override
    public void k(String url, Object... objects) {

    }

    @Override
    public void l(String url, Object... objects) {

    }

    @Override
    public void m(String url, Object... objects) {

    }

    /**
     * Left empty so a tap on the player does not toggle the base class's control widgets; single
     * taps go through the love animation view instead.
     */
    @Override
    protected void onClickUiToggle() {
    }

    @Override
    public void p(String url, Object... objects) {

    }

    @Override
    public void q(String url, Object... objects) {

    }

    @Override
    public void r(String url, Object... objects) {

    }

    @Override
    public void s(String url, Object... objects) {

    }

    @Override
    public void t(String url, Object... objects) {

    }

    @Override
    public void u(String url, Object... objects) {

    }


    @Override
    public void w(String url, Object... objects) {

    }

    @Override
    protected void changeUiToNormal() {
        // Back to the idle state: the cover is shown, the comment bar takes the place of the
        // duration layout, and the loading animation is hidden.
        coverLayout.setVisibility(View.VISIBLE);
        setViewShowState(mTopContainer, VISIBLE);

        Debuger.printfLog("Sample changeUiToNormal");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        // The lock button appears only in fullscreen with lock enabled; init turns lock on, so in
        // practice the fullscreen state decides it.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        updateStartImage();
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
        }
        isTrackingTouch = false;

        commentLayout.setVisibility(View.VISIBLE);
        durationLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 开始
     */
    @Override
    protected void changeUiToPreparingShow() {
        // Starts the loading animation and the download view's own animation, the latter only from
        // its state 0, so a running animation is not restarted.
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            if (enDownloadView.getCurrentState() == 0) {
                enDownloadView.start();
            }
        }

        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);

        loadingView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
        commentLayout.setVisibility(View.VISIBLE);
        durationLayout.setVisibility(View.GONE);
    }

    public void startLoadingAnimation() {
        // The Lottie view is set up to loop before playback starts, with repeat count
        // Integer.MAX_VALUE and loop true.
        loadingView.setAnimation("video_loading_blue.json");
        loadingView.setImageAssetsFolder("images");
        loadingView.setRepeatCount(Integer.MAX_VALUE);
        loadingView.loop(true);
        loadingView.playAnimation();
        // All listeners are removed before one is added, so calling this on each prepare does not
        // stack listeners; if the animation does end, onAnimationEnd runs the whole setup again.
        loadingView.removeAllAnimatorListeners();
        loadingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startLoadingAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    /**
     * 切换到缓冲界面
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        // Buffering hides the controls, and the loading animation and comment bar are shown only
        // when the duration layout is hidden, so a buffer while the seek controls are out keeps
        // them on screen.
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!isTrackingTouch) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);


        if (durationLayout.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            durationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 清除控件的pin状态
     */
    public void clearControlPin() {
        // Only resets the flag; views already shown stay until the next state change.
        isControlPinned = false;
    }

    private void toggleStartIcon() {
        // The play icon's visibility stands for whether controls are showing. A first tap shows
        // the pause icon and controls and starts the dismiss timer without touching playback; a
        // second tap hides them and hands off to clickStartIcon.
        if (playIcon.getVisibility() == GONE) {
            playIcon.setVisibility(View.VISIBLE);
            playIcon.setImageResource(R.drawable.gsyvideo_base_pause_icon);
            setViewShowState(mBottomContainer, VISIBLE);
            startDismissControlViewTimer();
        } else {
            playIcon.setVisibility(View.GONE);
            playIcon.setImageResource(R.drawable.home_video_play_icon);
            clickStartIcon();
        }
    }

    /**
     * 当前播放状态，点击了播放
     */
    @Override
    protected void changeUiToPlayingShow() {
        // Puts the player in playing mode and, if isControlPinned is set, keeps the seek controls
        // on screen once.
        Debuger.printfLog("Sample changeUiToPlayingShow");
        playIcon.setVisibility(View.GONE);
        setViewShowState(mTopContainer, VISIBLE);
        //延迟隐藏封面
        coverLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverLayout.setVisibility(View.GONE);
            }
        }, 100);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        commentLayout.setVisibility(View.VISIBLE);
        durationLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        // Pinned: controls and duration show and the dismiss timer runs. Not pinned: only the
        // bottom progress bar and comment bar show, and the timer is cancelled.
        if (isControlPinned) {
            setViewShowState(mBottomContainer, VISIBLE);
            commentLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.VISIBLE);
            startDismissControlViewTimer();
        } else {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mBottomProgressBar, VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
            durationLayout.setVisibility(View.GONE);
            cancelDismissControlViewTimer();
        }

        // Cleared on every call, so a pin lasts for one switch to playing only.
        isControlPinned = false;
    }

    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        // Hides the start button again after the base class's start, since this view uses playIcon
        // in its place.
        setViewShowState(mStartButton, INVISIBLE);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Set before super so the seek-drag state is already true while the base class handles the
        // start of the drag; changeUiToNormal clears it.
        isTrackingTouch = true;
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    protected void setStateAndUi(int state) {
        // The state is stored before any side effect, so the methods called below read the new
        // mCurrentState.
        mCurrentState = state;
        // mHadPrepared is cleared on normal (only while this view is the current listener),
        // auto-complete and error, so the next start must prepare again.
        if ((state == CURRENT_STATE_NORMAL && isCurrentMediaListener())
                || state == CURRENT_STATE_AUTO_COMPLETE
                || state == CURRENT_STATE_ERROR) {
            mHadPrepared = false;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                // The media player is released only when this view owns the manager's listener,
                // while audio focus and network state are always released in NORMAL.
                if (isCurrentMediaListener()) {
                    cancelProgressTimer();
                    getGSYVideoManager().releaseMediaPlayer();
                    releasePauseCover();
                    mBufferPoint = 0;
                    mSaveChangeViewTIme = 0;
                }
                if (mAudioManager != null) {
                    mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
                }
                releaseNetWorkState();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();
                break;
            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                break;
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            case CURRENT_STATE_ERROR:
                if (isCurrentMediaListener()) {
                    getGSYVideoManager().releaseMediaPlayer();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
                // On completion both progress bars are set to 100 and the current time shows the
                // total text, even if the last tick came a little short.
                if (mProgressBar != null) {
                    mProgressBar.setProgress(100);
                }
                if (mCurrentTimeTextView != null && mTotalTimeTextView != null) {
                    mCurrentTimeTextView.setText(mTotalTimeTextView.getText());
                }
                if (mBottomProgressBar != null) {
                    mBottomProgressBar.setProgress(100);
                }
                break;
        }
        // UI changes come after the state side effects, so changeUi* sees timers and the player
        // already updated.
        resolveUIState(state);
    }

    /**
     * 调整显示和隐藏View
     *
     * @param state
     */
    @Override
    protected void resolveUIState(int state) {
        // Maps each state to its changeUi method and dismiss-timer action; error and
        // buffering-start leave the timer alone, and any other state changes nothing here.
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
        }
    }

    @Override
    protected void changeUiToPauseShow() {
        // Paused layout: the play icon shows the play image, the bottom controls and duration
        // layout replace the comment bar, and the bottom progress bar is hidden.
        Debuger.printfLog("changeUiToPauseShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        playIcon.setVisibility(VISIBLE);
        playIcon.setImageResource(R.drawable.home_video_play_icon);

        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
        }
        updateStartImage();
        // updatePauseCover runs after the widgets are set; setStateAndUi calls releasePauseCover
        // when the state returns to NORMAL.
        updatePauseCover();
        commentLayout.setVisibility(View.GONE);
        durationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        Debuger.printfLog("Sample changeUiToError");
        // Error hides the top and bottom controls but keeps the bottom progress bar, and does not
        // change the comment or duration layouts.
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
    }

    @Override
    protected void hideAllWidget() {
        // Called when controls auto-hide: the state goes back to the bottom progress bar plus the
        // comment bar, and the play icon is hidden, so the next single tap shows the controls
        // again.
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        commentLayout.setVisibility(View.VISIBLE);
        durationLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
    }

    @Override
    protected void showWifiDialog() {
        super.showWifiDialog();
    }

    @Override
    public void startPlayLogic() {
        // Callback s fires before the data check, so it fires even when playback then does not
        // start.
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            mVideoAllCallBack.s(mOriginUrl, mTitle, this);
        }
        Log.e("tag", "startPlayLogic  null != videoInfoBean " + (null != videoInfo) + "  null != videoInfoBean.getAuthor()  "
                + (null != videoInfo && null != videoInfo.getAuthor()));
        // Nothing is prepared without videoInfo and its author; updateVideoInfo has to run first.
        if (null == videoInfo || videoInfo.getAuthor() == null) {
            Log.e("tag", "startPlayLogic 数据不正常");
            return;
        }
        Log.e("tag", "startPlayLogic 数据正常");
        // When bct.a().i() equals the author id the video is prepared whatever its status;
        // otherwise status and review status must both be 0.
        boolean isMyvideo = TextUtils.equals(bct.a().i(), videoInfo.getAuthor().getId());
        if (isMyvideo) {
            prepareVideo();
            startDismissControlViewTimer();
        } else {
            if (videoInfo.getStatus() == 0 && videoInfo.getReview_status() == 0 && videoInfo.getStatus() == 0) {
                Log.e("tag", "channelvideo selectCurItem newView.let !singlePlay bofang TextUtils.isEmpty(sampleCoverVideo.orignialUrl) " +
                        "|| sampleCoverVideo.orignialUrl != contentList[curPosition].url review_status == 0" +
                        "vstartPlayLogic videoInfoBean.getStatus() == 0 && videoInfoBean.getReview_status() == 0 && videoInfoBean.getStatus() == 0");
                prepareVideo();
                startDismissControlViewTimer();
            }
        }
    }

    @Override
    public void onAutoCompletion() {
        Log.e("growth", "onAutoCompletion");
        Debuger.printfLog("onAutoCompletion");
        super.onAutoCompletion();
    }

    @Override
    public void onCompletion() {
        Log.e("growth", "onCompletion");
        Debuger.printfLog("onAutoCompletion");
        super.onCompletion();
    }

    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    public int getCurrentVideoWidth() {
        return super.getCurrentVideoWidth();
    }

    @Override
    public int getCurrentVideoHeight() {
        return super.getCurrentVideoHeight();
    }

    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        // Recomputes progressPercent on each tick after the base class updates its text and bars;
        // a duration of 0 is replaced with 1 to avoid dividing by zero.
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        if (duration == 0) {
            duration = 1;
        }
        // Example: position 46000 and duration 50000 give 92, which only raises maxProgress; 47000
        // gives 94, above 92, so maxProgress becomes 100.
        progressPercent = position * 100 / duration;
        if (progressPercent > 92) {
            maxProgress = 100;
        } else if (maxProgress != 100 && maxProgress < progressPercent) {
            maxProgress = progressPercent;
        }
    }
}
