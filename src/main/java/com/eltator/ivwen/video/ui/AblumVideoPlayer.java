/*
 * Drives a looping, full-screen feed video on top of StandardGSYVideoPlayer, with a cover image, a
 * title or author line, a scrolling comment strip and a comment bar. setVideoInfo binds a
 * VideoWorksInfoBean and uses its author, status and review fields to decide whether the surface,
 * cover and comment controls are shown or disabled; startPlayLogic checks the same fields before
 * it prepares playback. Every playback state change goes through setStateAndUi, which updates
 * player resources and then calls resolveUIState to pick one changeUiTo* method that switches the
 * comment bar, duration bar, loading animation and play icon. The view registers itself as its own
 * video callback, so each finished loop raises a loop counter. That counter and the per-loop
 * percentage from setTextAndProgress feed the progress getters, and user actions reach the host
 * through VideoActionListener.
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
import com.eltator.ivwen.video.bean.VideoWorksInfoResBean.VideoWorksInfoBean;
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
 * Host code binds data with setVideoInfo and setScroll and installs a VideoActionListener with
 * setDoublePriase. The listener, videoInfo and the progress counters are plain mutable fields
 * shared by the click handlers, the player callbacks and the UI state methods.
 */
public class AblumVideoPlayer extends StandardGSYVideoPlayer implements VideoPlayerCallbacks {

    TextView descTextView;
    FrameLayout limitScrollLayout;
    /**
     * Last URL given to setCoverUrl. It lets a repeated URL skip reloading, and
     * startWindowFullscreen copies it into the fullscreen copy.
     */
    String coverUrl;
    SimpleDraweeView coverView;
    RelativeLayout coverLayout;
    RelativeLayout rootLayout;

    /**
     * When null, comment, reply, praise and next-video events are dropped, because every call site
     * checks for null first.
     */
    public VideoActionListener listener = null;
    /**
     * Stays null until setVideoInfo runs; the double-tap handler and startPlayLogic both check it
     * before use.
     */
    public VideoWorksInfoBean videoInfo = null;
    public FrameLayout surfaceContainer;
    /**
     * Set when the user starts dragging the seek bar and cleared only in changeUiToNormal. While
     * it is true, the first hide step in changeUiToPlayingBufferingShow is skipped.
     */
    protected boolean seekTouching;
    public LinearLayout commentLayout;
    RelativeLayout durationLayout;
    int videoWidth = 0;
    int videoHeight = 0;
    /**
     * One-shot flag: changeUiToPlayingShow reads it once and then resets it to false, and
     * clearDurationMode also clears it.
     */
    boolean durationMode = false;
    LottieAnimationView loadingLottieView;
    int coverResId;
    private VideoSHelp videoHelper = new VideoSHelp();

    /**
     * 0:竖屏，1，横屏
     */
    private int orientation = 0;

    /**
     * Reads scv_orientation from the SampleCoverVideo attributes, with 0 as the default.
     * GSYVideoType.setShowType is a static call, so the chosen show type also applies to other
     * players created later. A value of 1 selects show type 4, and 0 or any other value selects
     * SCREEN_TYPE_DEFAULT.
     */
    public AblumVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.SampleCoverVideo);

        orientation = ta.getInt(R.styleable.SampleCoverVideo_scv_orientation, 0);
        Log.e("tag", "samplecovervideo attr is " + orientation);
        if (orientation == 0) {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        } else if (1 == orientation) {
            GSYVideoType.setShowType(4);
        } else {
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }

        // The TypedArray must not be read after it is recycled, so every attribute is read above
        // this line.
        ta.recycle();
    }

    ImageView playIcon;

    /**
     * Built without attributes, so orientation stays 0 and the static show type keeps whatever
     * value it already had.
     */
    public AblumVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Highest per-loop percentage seen so far. setTextAndProgress latches it at 100 as soon as a
     * loop passes 92 percent, and resetProgress leaves it unchanged.
     */
    private int maxPercent = 0;

    /**
     * Total progress is finished loops times 100 plus the current loop's percentage, capped at
     * 10000. For example, 2 finished loops at 37 percent give "237%", and 101 loops at 5 percent
     * give "10000%".
     */
    public String getCurrPro() {
        if (wholePercent * 100 + fractionPercent > 10000) {
            return "10000%";
        }
        return wholePercent * 100 + fractionPercent + "%";
    }

    public int getMaxCurrPro() {
        return maxPercent;
    }

    /**
     * Same sum as getCurrProCount, returned as a number. For example, 3 loops at 50 percent give
     * 350, and anything above 10000 returns 10000.
     */
    public int getCurrProCount() {
        if (wholePercent * 100 + fractionPercent > 10000) {
            return 10000;
        }
        return wholePercent * 100 + fractionPercent;
    }

    public int getIntCount() {
        return wholePercent;
    }

    /**
     * Any value above 92 is reported as 100, so the end of a loop reads as complete. For example,
     * 93 returns 100 and 92 returns 92; getStrProgress uses the same threshold.
     */
    public int getIntProgress() {
        if (fractionPercent > 92) {
            return 100;
        }
        return fractionPercent;
    }

    public String getStrProgress() {
        if (fractionPercent > 92) {
            return "100%";
        }
        return fractionPercent + "%";
    }

    /**
     * Clears the loop counter, the per-loop percentage and progressStarted, but not maxPercent.
     */
    public void resetProgress() {
        wholePercent = 0;
        fractionPercent = 0;
        progressStarted = false;
    }

    /**
     * Runs the base set-up first so the inherited views exist. It then sets looping, locked
     * landscape and auto-fullscreen by size, turns off base touch gestures and the wifi tip, and
     * looks up the custom views this class drives.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        coverLayout = findViewById(R.id.cover_layout);
        coverView = findViewById(R.id.cover_view);
        durationMode = false;
        fractionPercent = 0;
        wholePercent = 0;
        mTitleTextView.setVisibility(GONE);
        mBackButton.setVisibility(GONE);
        mFullscreenButton.setVisibility(GONE);
        setRotateViewAuto(false);
        setLockLand(true);
        setPlayTag("CorePlayerFragment");
        setAutoFullWithSize(true);
        setReleaseWhenLossAudio(true);
        setShowFullAnimation(false);
        setIsTouchWiget(false);
        setThumbPlay(false);
        setLooping(true);
        setNeedLockFull(true);
        setNeedShowWifiTip(false);

        loveAnimationView = findViewById(R.id.mLoveAinmView);
        // Taps are handled by the love animation view. A double tap asks the listener for a praise
        // only when videoInfo is bound and its review_status is 1 or lower; a single tap toggles
        // the controls.
        loveAnimationView.setTouchListener(new LoveAnimationView.TouchListener() {
            @Override
            public void onDoubleTap() {
                if (videoInfo != null && videoInfo.getReview_status() <= 1) {
                    if (listener != null) {
                        listener.onDoublePraise();
                    }
                }
            }

            @Override
            public void onSingleTap() {
                toggleControls();
            }
        });
        authorTextView = findViewById(R.id.video_author_tv);

        slideToNextLayout = findViewById(R.id.slide_to_next_play_layout);
        slideToNextTextView = (MPTextView) findViewById(R.id.slide_to_next_play_tv);
        // Both the layout and its text view get the same handler, so a tap on the text still
        // reaches slideToNext.
        slideToNextLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "slideToNextPlayLayout onclick");
                slideToNext();
            }
        });
        slideToNextTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "slideToNextPlayTv onclick");
                slideToNext();
            }
        });
        slideToNextLottieView = findViewById(R.id.slide_to_next_play_sv);

        editCommentIcon = findViewById(R.id.video_edit_comment_iv);
        commentBottomTextView = findViewById(R.id.video_comment_bottom_tv);

        loadingLottieView = findViewById(R.id.video_loading_lottieview);

        surfaceContainer = findViewById(R.id.surface_container);
        commentLayout = findViewById(R.id.video_comment_layout);
        durationLayout = findViewById(R.id.video_duration_layout);
        rootLayout = findViewById(R.id.rootlayout);
        playIcon = findViewById(R.id.video_play_iv);
        descTextView = findViewById(R.id.video_desc_tv);
        limitScrollLayout = findViewById(R.id.limitScroll);

        mProgressBar.setPadding(0, 0, 0, 0);

        // The thumbnail layout is hidden with setVisibility directly, because the setViewShowState
        // override below ignores any request that is not VISIBLE for this view.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(View.GONE);
        }

        playIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        // Every comment-bar tap records a tracking event first. When bct.a().z() is true, the tap
        // opens the login flow and stops there; otherwise the listener's onCommentClick runs.
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GrowthEventTracker.a().a("video", "video_bottom_comm");
                if (bct.a().z()) {
                    ServiceManager.requiredGet(LoginService.class).gotoLoginWithGrowth(15);
                    return;
                }
                if (listener != null) {
                    listener.onCommentClick();
                }
            }
        });

        mBottomProgressBar.setProgress(0);
        mProgressBar.setProgress(0);

        // Registering this view as the callback sends player events to the one-letter methods
        // below. Of those, only v has a body.
        setVideoAllCallBack(this);

    }

    MPTextView slideToNextTextView;
    LinearLayout slideToNextLayout;
    ImageView editCommentIcon;
    TextView commentBottomTextView;
    TextView authorTextView;
    LottieAnimationView slideToNextLottieView;

    private void slideToNext() {
    }


    /**
     * Called from v each time a loop completes, so the listener hears about every completion, not
     * only the first.
     */
    private void notifyNextVideo() {
        if (listener != null) {
            listener.onNextVideo();
        }
    }

    public String getOrignialUrl() {
        return this.mOriginUrl;
    }

    /**
     * An empty mUrl only logs an error. NORMAL, ERROR and AUTO_COMPLETE start playback through
     * startButtonLogic. PAUSE notifies mVideoAllCallBack through h when fullscreen or g otherwise,
     * resumes the manager, then moves to PLAYING. Any other state does nothing.
     */
    public void onClickPlayPause() {
        if (TextUtils.isEmpty(mUrl)) {
            Debuger.printfError("********" + getResources().getString(com.shuyu.gsyvideoplayer.R.string.no_url));
            return;
        }
        if (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR) {
            startButtonLogic();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if ((mVideoAllCallBack != null) && isCurrentMediaListener()) {
                if (mIfCurrentIsFullscreen) {
                    Debuger.printfLog("onClickResumeFullscreen");
                    mVideoAllCallBack.h(mOriginUrl, mTitle, this);
                } else {
                    Debuger.printfLog("onClickResume");
                    mVideoAllCallBack.g(mOriginUrl, mTitle, this);
                }
            }
            // An exception from start is only printed, so the state still moves to PLAYING even if
            // resuming failed.
            try {
                getGSYVideoManager().start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButtonLogic();
        }
    }

    /**
     * Only portrait mode with a landscape image resizes the cover: the width becomes the screen
     * width and the height is scaled to match. For example, a 1920x1080 image on a 1080 px screen
     * gives a height of 1080*1080/1920 = 607. Any orientation other than 0 just switches the cover
     * to CENTER_CROP.
     */
    public void setPlaceHolderSize(int imageWidth, int imageHeight) {
        Log.e("tag", "samplecovervideo setPlaceHolderImageSize is " + orientation);

        if (orientation == 0) {
            // The zero checks keep the division below from running with a zero width.
            if (imageWidth > imageHeight && (imageWidth != 0 && imageHeight != 0)) {
                int imageViewSize = (int) DensityUtils.getScreenWidth(MPApplication.Companion.getAppContext());
                if (coverView != null) {
                    coverView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
                    RelativeLayout.LayoutParams imagLayproutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
                    imagLayproutParams.width = imageViewSize;
                    imagLayproutParams.height = imageHeight * imageViewSize / imageWidth;
                    coverView.setLayoutParams(imagLayproutParams);
                }
            }
        } else {
            if (coverView != null) {
                coverView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_CROP);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_channel_video_layout_cover;
    }

    /**
     * Only comments whose be_reply_user is null are kept. A null or empty list, or one with no
     * such entries, leaves the strip and the click handler unchanged. A tap on a shown comment
     * goes to the listener's onReplyClick.
     */
    public void setScroll(List<VideoCommentModels.b_2> commentList) {
        if (commentList != null && !commentList.isEmpty()) {
            final List<VideoCommentModels.b_2> commentList1 = new ArrayList<>();
            for (int i = 0; i < commentList.size(); i++) {
                if (commentList.get(i).getBe_reply_user() == null) {
                    commentList1.add(commentList.get(i));
                }
            }
            if (!commentList1.isEmpty()) {
                videoHelper.setMClick(new VideoSHelp.ClickCommentBack() {
                    @Override
                    public void clickCommentBack(VideoCommentModels.b_2 reply) {
                        if (listener != null) {
                            listener.onReplyClick(reply);
                        }
                    }
                });
                videoHelper.addSsrollView(limitScrollLayout, commentList1);
            }
        }
    }

    public void clearComments() {
        videoHelper.clearState();
    }

    /**
     * The bean must not be null, because getHeight is called on it right away. The cover and title
     * are always applied. With no author, the method only disables the seek bar and skips every
     * status check below.
     */
    public void setVideoInfo(VideoWorksInfoBean newVideoInfoBean) {
        videoInfo = newVideoInfoBean;
        videoHeight = videoInfo.getHeight();
        videoWidth = videoInfo.getWidth();

        descTextView.setText(videoInfo.getTitle());
        //添加封面
        setCoverUrl(videoInfo.getCover_img_url(), R.mipmap.video_img_spinner);
        if (newVideoInfoBean.getAuthor() == null) {
            mProgressBar.setEnabled(false);
        } else {
            mProgressBar.setEnabled(true);

            // With an empty title, the description shows "@" plus the memo name, or the nickname
            // when there is no memo name, and the separate author line is hidden. Otherwise the
            // title stays and a tappable author line routes to the author's uri when it is
            // non-empty.
            if (TextUtils.isEmpty(videoInfo.getTitle())) {
                String nickName = videoInfo.getAuthor().getNickname();
                String alias = videoInfo.getAuthor().getMemo_name();
                if (!TextUtils.isEmpty(alias)) {
                    nickName = alias;
                }
                if (!TextUtils.isEmpty(nickName)) {
                    descTextView.setText("@" + nickName);
                } else {
                    descTextView.setText("");
                }
                authorTextView.setVisibility(GONE);
            } else {
                descTextView.setText(videoInfo.getTitle());
                authorTextView.setText("@" + newVideoInfoBean.getAuthor().getNickname());
                authorTextView.setVisibility(VISIBLE);

                final String uri1 = newVideoInfoBean.getAuthor().getUri();
                authorTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(uri1)) {
                            RouterWrapper.INSTANCE.buildPostcard(uri1).navigation();
                        }
                    }
                });

            }
            // The hint text depends on whether bct.a().i() matches the author id.
            if (TextUtils.equals(bct.a().i(), newVideoInfoBean.getAuthor().getId())) {
                commentBottomTextView.setText("写条评论，得瑟一下...");
            } else {
                commentBottomTextView.setText("写条评论，交个朋友...");
            }
            // A review_status above 0 or a status of 1 blocks the video. Playback is paused with
            // the matching pause callback if it is running, then reset, and the cover is replaced
            // by the spinner placeholder. Comments are disabled and dimmed to 40% alpha.
            if (videoInfo.getReview_status() > 0 || videoInfo.getStatus() == 1) {
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    try {
                        onVideoPause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setStateAndUi(CURRENT_STATE_PAUSE);
                    if ((mVideoAllCallBack != null) && isCurrentMediaListener()) {
                        if (mIfCurrentIsFullscreen) {
                            mVideoAllCallBack.f(mOriginUrl, mTitle, this);
                        } else {
                            mVideoAllCallBack.e(mOriginUrl, mTitle, this);
                        }
                    }
                }


                onVideoReset();
                if (coverView != null) {
                    coverView.setImageURI("res://com.eltator.ivwen/" + R.mipmap.video_img_spinner);
                }
                // The surface stays visible only when bct.a().i() matches the author id; in every
                // other case the cover layout covers it.
                if (!TextUtils.equals(bct.a().i(), newVideoInfoBean.getAuthor().getId())) {
                    //未审核的视频 需要隐藏掉 其他用户的播放器 本人仍然可以查看
                    surfaceContainer.setVisibility(View.GONE);
                    coverLayout.setVisibility(View.VISIBLE);
                } else {
                    surfaceContainer.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.GONE);
                }
                limitScrollLayout.setVisibility(GONE);
                playIcon.setVisibility(GONE);
                setViewShowState(mThumbImageViewLayout, GONE);
                commentLayout.setEnabled(false);
                editCommentIcon.setAlpha(0.4f);
                commentBottomTextView.setTextColor(Color.parseColor("#66ffffff"));
            } else {
                //审核通过，正常播放
                setViewShowState(mThumbImageViewLayout, GONE);
                Log.e("updateVideoInfo", "updateVideoInfo 10");
                surfaceContainer.setVisibility(View.VISIBLE);
                if (newVideoInfoBean.getReview_comment_status() == 1) {
                    limitScrollLayout.setVisibility(GONE);
                    commentLayout.setEnabled(false);
                    editCommentIcon.setAlpha(0.4f);
                    commentBottomTextView.setTextColor(Color.parseColor("#66ffffff"));
                } else {
                    limitScrollLayout.setVisibility(VISIBLE);
                    commentLayout.setEnabled(true);
                    editCommentIcon.setAlpha(1.0f);
                    commentBottomTextView.setTextColor(Color.parseColor("#ffffff"));
                }

            }
        }
    }

    public void setDesc(String desc) {
        this.descTextView.setText(desc);
    }

    /**
     * An empty URL, or the URL already loaded, returns early, so a repeated call does not reload
     * the image or change coverResId.
     */
    public void setCoverUrl(String url, int coverResId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.equals(coverUrl, url)) {
            return;
        }
        coverView.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
        coverUrl = url;
        this.coverResId = coverResId;
        coverView.setImageURI((url));
    }

    /**
     * Host callbacks. Each one is called only when a listener has been set through
     * setDoublePriase.
     */
    public interface VideoActionListener {
        void onCommentClick();

        void onReplyClick(VideoCommentModels.b_2 reply);

        void onDoublePraise();

        void onNextVideo();
    }

    LoveAnimationView loveAnimationView;

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The base class builds a new player for fullscreen, so the cover URL is copied over. The
        // copy's coverUrl starts as null, so setCoverUrl does not skip the load.
        AblumVideoPlayer sampleCoverVideo = (AblumVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        sampleCoverVideo.setCoverUrl(coverUrl, coverResId);
        return sampleCoverVideo;
    }

    @Override
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        // The small floating copy loses its start button: it is hidden and then nulled on that
        // copy only.
        AblumVideoPlayer cp = (AblumVideoPlayer) super.showSmallVideo(size, actionBar, statusBar);
        cp.mStartButton.setVisibility(View.GONE);
        cp.mStartButton = null;
        return cp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    protected GestureDetector gestureDetector = new GestureDetector(this.getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }
    });

    private int videoSwitchIndex = -1;

    @Override
    public void onSurfaceUpdated(Surface surface) {
        // A new surface means frames can be drawn, so a visible thumbnail is hidden with
        // setVisibility directly; setViewShowState would ignore a GONE request for it.
        super.onSurfaceUpdated(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == View.VISIBLE) {
            mThumbImageViewLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        if (view == mThumbImageViewLayout && visibility != VISIBLE) {
            return;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void r(String url, Object... objects) {

    }

    @Override
    public void t(String url, Object... objects) {

    }

    @Override
    public void m(String url, Object... objects) {

    }

    @Override
    public void a(String url, Object... objects) {

    }

    @Override
    public void b(String url, Object... objects) {

    }

    /**
     * Cleared by resetProgress.
     */
    boolean progressStarted = false;

    @Override
    public void c(String url, Object... objects) {

    }

    @Override
    public void d(String url, Object... objects) {

    }

    @Override
    public void g(String url, Object... objects) {

    }

    @Override
    public void h(String url, Object... objects) {
    }

    /**
     * fractionPercent is the percentage through the current loop, rewritten on every progress
     * tick. wholePercent counts finished loops and is raised in v.
     */
    int fractionPercent = 0;
    int wholePercent = 0;

    @Override
    public void e(String url, Object... objects) {
    }

    @Override
    public void q(String url, Object... objects) {

    }

    @Override
    public void v(String url, Object... objects) {
        notifyNextVideo();
        wholePercent++;
        fractionPercent = 0;
    }

    @Override
    public void p(String url, Object... objects) {

    }

    @Override
    public void j(String url, Object... objects) {

    }

    @Override
    public void k(String url, Object... objects) {

    }

    @Override
    protected void onClickUiToggle() {

    }

    @Override
    public void w(String url, Object... objects) {

    }

    @Override
    public void i(String url, Object... objects) {

    }

    @Override
    public void n(String url, Object... objects) {

    }

    @Override
    public void l(String url, Object... objects) {

    }

    @Override
    public void s(String url, Object... objects) {

    }

    @Override
    public void o(String url, Object... objects) {

    }

    @Override
    public void f(String url, Object... objects) {

    }

    /**
     * Sets the one listener used for all four VideoActionListener events, not only praise.
     */
    public void setDoublePriase(VideoActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void changeUiToNormal() {
        coverLayout.setVisibility(View.VISIBLE);
        setViewShowState(mTopContainer, VISIBLE);
        Debuger.printfLog("Sample changeUiToNormal");
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        updateStartImage();
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        seekTouching = false;
        commentLayout.setVisibility(VISIBLE);
        durationLayout.setVisibility(GONE);
        loadingLottieView.setVisibility(GONE);
    }


    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("Sample changeUiToPreparingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        }
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        loadingLottieView.setVisibility(VISIBLE);
        startLoadingAnimation();
        commentLayout.setVisibility(VISIBLE);
        durationLayout.setVisibility(GONE);
    }

    /**
     * Loads the loading animation from assets and loops it. If the animation ever ends, the end
     * listener calls this method again to restart it.
     */
    public void startLoadingAnimation() {
        loadingLottieView.setAnimation("video_loading_blue.json");
        loadingLottieView.setImageAssetsFolder("images");
        loadingLottieView.setRepeatCount(Integer.MAX_VALUE);
        loadingLottieView.loop(true);
        loadingLottieView.playAnimation();
        // Old listeners are removed before a new one is added, so repeated calls (including the
        // restart from onAnimationEnd) do not stack listeners.
        loadingLottieView.removeAllAnimatorListeners();
        loadingLottieView.addAnimatorListener(new Animator.AnimatorListener() {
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

    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("Sample changeUiToPlayingBufferingShow");
        if (!seekTouching) {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mStartButton, INVISIBLE);
        }
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);

        setViewShowState(mStartButton, INVISIBLE);

        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);
        // While the duration bar is showing, as it is after a pause, the loading animation and
        // comment bar are left alone so they do not cover it.
        if (durationLayout.getVisibility() != VISIBLE) {
            loadingLottieView.setVisibility(VISIBLE);
            commentLayout.setVisibility(VISIBLE);
            durationLayout.setVisibility(GONE);
        }
    }


    public void clearDurationMode() {
        durationMode = false;
    }

    /**
     * 切换 底部container 的显示和隐藏
     */
    private void toggleControls() {
        // When the play icon is hidden, this shows it with the pause image and the bottom bar and
        // starts the auto-dismiss timer. Otherwise it hides the icon and calls clickStartIcon,
        // which changes the playing state.
        if (playIcon.getVisibility() == GONE) {
            playIcon.setVisibility(VISIBLE);
            playIcon.setImageResource(R.drawable.gsyvideo_base_pause_icon);
            setViewShowState(mBottomContainer, VISIBLE);
            startDismissControlViewTimer();
        } else {
            playIcon.setVisibility(GONE);
            playIcon.setImageResource(R.drawable.home_video_play_icon);
            clickStartIcon();
        }
    }


    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("Sample changeUiToPlayingShow");
        playIcon.setVisibility(GONE);

        setViewShowState(mTopContainer, VISIBLE);
        coverLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                coverLayout.setVisibility(View.GONE);
            }
        }, 100);

        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mLockScreen, ((mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE));
        commentLayout.setVisibility(VISIBLE);
        durationLayout.setVisibility(GONE);
        loadingLottieView.setVisibility(GONE);
        // In duration mode, the bottom controls and duration bar are shown with the dismiss timer
        // running. Otherwise the comment bar is shown and the timer is cancelled. The flag is then
        // cleared, so it affects only one entry into PLAYING.
        if (durationMode) {
            setViewShowState(mBottomContainer, VISIBLE);
            commentLayout.setVisibility(View.GONE);
            durationLayout.setVisibility(View.VISIBLE);
            startDismissControlViewTimer();
        } else {
            setViewShowState(mBottomContainer, INVISIBLE);
            setViewShowState(mBottomProgressBar, VISIBLE);
            commentLayout.setVisibility(VISIBLE);
            durationLayout.setVisibility(GONE);
            cancelDismissControlViewTimer();
        }
        durationMode = false;
    }

    @Override
    public void startAfterPrepared() {
        // Keeps the start button hidden after the base class starts playback, since the custom
        // play icon is used instead.
        super.startAfterPrepared();
        Debuger.printfLog("Sample startAfterPrepared");
        setViewShowState(mStartButton, INVISIBLE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The flag is set before the base handler runs, so any buffering UI triggered during that
        // call already sees it.
        seekTouching = true;
        super.onStartTrackingTouch(seekBar);
    }

    /**
     * 设置播放显示状态
     */
    @Override
    protected void setStateAndUi(int state) {

        // The state is stored before the switch, because resolveUIState and the calls inside the
        // switch read mCurrentState.
        mCurrentState = state;
        // mHadPrepared is cleared on NORMAL (only when this view owns the media listener), on
        // AUTO_COMPLETE and on ERROR, so the next start prepares again.
        if ((state == CURRENT_STATE_NORMAL && isCurrentMediaListener())
                || state == CURRENT_STATE_AUTO_COMPLETE || state == CURRENT_STATE_ERROR) {
            mHadPrepared = false;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
                // Resources are released only when this view is the current media listener, so an
                // inactive copy does not release the shared player. Audio focus and the network
                // state are released in either case.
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

            // PAUSE and PLAYING both start the progress timer, so setTextAndProgress keeps ticking
            // while paused.
            case CURRENT_STATE_PAUSE:
                startProgressTimer();
                break;
            case CURRENT_STATE_PREPAREING:
                resetProgressAndTime();

                break;

            case CURRENT_STATE_PLAYING:
                startProgressTimer();
                break;

            case CURRENT_STATE_ERROR:
                if (isCurrentMediaListener()) {
                    getGSYVideoManager().releaseMediaPlayer();
                }
                break;
            // On completion the seek bar and bottom bar are set to 100, and the current-time text
            // is copied from the total-time text.
            case CURRENT_STATE_AUTO_COMPLETE:
                cancelProgressTimer();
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
        // UI changes run only after the resources above are updated.
        resolveUIState(state);
    }

    @Override
    protected void resolveUIState(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                cancelDismissControlViewTimer();

                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                cancelDismissControlViewTimer();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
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
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
        }
    }


    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);

        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.drawable.home_video_play_icon);

        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, GONE);
        setViewShowState(mBottomProgressBar, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updateStartImage();
        updatePauseCover();
        commentLayout.setVisibility(GONE);
        durationLayout.setVisibility(VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        Debuger.printfLog("Sample changeUiToError");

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

        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);

        commentLayout.setVisibility(VISIBLE);
        durationLayout.setVisibility(GONE);
        playIcon.setVisibility(GONE);

    }

    @Override
    protected void showWifiDialog() {
        super.showWifiDialog();

    }

    /**
     * 开始播放
     */
    @Override
    public void startPlayLogic() {
        // The s callback fires before the checks, so it is sent even when playback is then
        // refused.
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            mVideoAllCallBack.s(mOriginUrl, mTitle, this);
        }
        Log.e("tag", "startPlayLogic  null != videoInfoBean " + (null != videoInfo) + "  null != videoInfoBean.getAuthor()  " + (null != videoInfo && null != videoInfo.getAuthor()));
        // Playback needs a bound videoInfo with an author. When bct.a().i() matches the author id,
        // it prepares whatever the status; otherwise it prepares only when status and
        // review_status are both 0. Any other case only logs.
        if (null != videoInfo && null != videoInfo.getAuthor()) {
            Log.e("tag", "startPlayLogic " + "数据正常");

            if (TextUtils.equals(bct.a().i(), videoInfo.getAuthor().getId())) {
                prepareVideo();
                startDismissControlViewTimer();
            } else {
                if (videoInfo.getStatus() == 0 && videoInfo.getReview_status() == 0 && videoInfo.getStatus() == 0) {
                    Log.e("tag", "channelvideo selectCurItem newView.let !singlePlay bofang TextUtils.isEmpty(sampleCoverVideo.orignialUrl) || sampleCoverVideo.orignialUrl != contentList[curPosition].url review_status == 0vstartPlayLogic videoInfoBean.getStatus() == 0 && videoInfoBean.getReview_status() == 0 && videoInfoBean.getStatus() == 0");
                    prepareVideo();
                    startDismissControlViewTimer();
                }
            }
        } else {
            Log.e("tag", "startPlayLogic " + "数据不正常");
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
        int currCount = getCurrentPositionWhenPlaying();
        int totalCount = getDuration();
        // A zero duration is replaced by 1 to avoid dividing by zero. For example, 4500 of 9000
        // gives 50.
        fractionPercent = currCount * 100 / (totalCount == 0 ? 1 : totalCount);
        // Once a loop passes 92 percent, maxPercent latches at 100 and the maxPercent != 100 check
        // stops lower values from replacing it. For example, readings of 50, 95 and 10 leave it at
        // 50, then 100, then 100.
        if (fractionPercent > 92) {
            maxPercent = 100;
        } else {
            if (maxPercent != 100 && maxPercent < fractionPercent) {
                maxPercent = fractionPercent;
            }
        }
    }


    @Override
    public void u(String url, Object... objects) {

    }
}
