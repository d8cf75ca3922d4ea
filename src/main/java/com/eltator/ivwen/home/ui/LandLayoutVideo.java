/*
 * Extends a GSY-based player with share and replay buttons, per-state play icons and growth_data
 * event reporting. The pause, fail, replay, k and l hooks each run the base behaviour first;
 * clickStartIcon runs handlePlayClick first. Each hook then passes an event built from the bound
 * data's growth_data object to GrowthEventTracker and, where set, calls the VideoPlayListener,
 * ShareListener or OnFullScreenListener. For full screen it builds a second instance of its own
 * class by reflection, copies settings and listeners to it, and wraps it in a black FrameLayout on
 * the activity's content view. It then moves the texture view into that instance and hands the
 * video manager's listener to it, keeping this player as the last listener. In the window the
 * title is shown only in full screen, and the duration is hidden.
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
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.home.widgets.MPStandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.umeng.apm.monitor.GrowthEventTracker;

public class LandLayoutVideo extends LandLayoutPlayVideo implements View.OnClickListener {
    private ImageView wechatIcon;
    private TextView wechatText;
    private ImageView timelineIcon;
    private TextView timelineText;
    private ImageView replayIcon;
    private TextView replayText;
    private RelativeLayout wechatLayout;
    private RelativeLayout timelineLayout;
    private RelativeLayout replayLayout3;
    private ShareListener shareListener;
	//为true时播放按钮使用大图标
	private boolean largeState =  false;

    public void setLargeState(boolean largeState) {
        this.largeState = largeState;
    }

    //是否需要返回是否继续播放
    public boolean needContinuePlay = false;
    //是否显示wifi播放提示语句
    public boolean needShowWifiError = false;
    //是否需要videoView显示加载中/播放错误等状态
    public boolean needVideoState = false;

    /**
     * Lets the host hide its own widgets: k passes true and l passes false.
     */
    public interface OnFullScreenListener {
        void hideWidgets(boolean full);
    }

    private VideoPlayListener videoPlayListener;
	private OnFullScreenListener fullScreenListener;


	public LandLayoutVideo(Context context) {
        super(context);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * Receives the fixed label string of the share layout that was tapped.
     */
    public interface ShareListener {
        void reportProgress(String key);
    }

    /**
     * Called when the UI switches to playing or paused, and when playback is reset.
     */
    public interface VideoPlayListener {
        void showErrorView();

        void onPlaying();

        void onPaused();
    }

    @Override
    public int getLayoutId() {
        // The full layout is returned only when mIfCurrentIsFullscreen is already true at the
        // moment the layout id is requested.
        if (mIfCurrentIsFullscreen) {
            return R.layout.video_player_detail_info_full_layout;
        } else {
            return R.layout.video_player_detail_info_layout;
        }
    }

    public void setShareLinstener(ShareListener listener) {
        shareListener = listener;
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

    public void setVideoPlayLinstener(VideoPlayListener listener) {
        videoPlayListener = listener;
    }

	public void setFullScreenLinscener(OnFullScreenListener listener) {
		fullScreenListener = listener;
	}

    @Override
    protected void init(Context context) {
        // super.init must run first so that the layout exists before the share and replay views
        // are looked up.
        super.init(context);
        GSYVideoType.setShowType(0);
        wechatLayout = (RelativeLayout) findViewById(R.id.v_wechat);
        wechatIcon = (ImageView) findViewById(R.id.video_player_wechat_iv);
        wechatText = (TextView) findViewById(R.id.video_player_wechat_tv);
        timelineLayout = (RelativeLayout) findViewById(R.id.v_timeline);
        timelineIcon = (ImageView) findViewById(R.id.video_player_timeline_iv);
        timelineText = (TextView) findViewById(R.id.video_player_timeline_tv);
        replayLayout3 = (RelativeLayout) findViewById(R.id.v_replay);
        replayIcon = (ImageView) findViewById(R.id.video_player_replay_iv);
        replayText = (TextView) findViewById(R.id.video_player_replay_tv);
        // All three layouts route their clicks to this class's onClick.
        wechatLayout.setOnClickListener(this);
        timelineLayout.setOnClickListener(this);
        replayLayout3.setOnClickListener(this);
		// A null back-from-full-screen listener makes the shrink and back buttons of the
		// full-screen player call clearFullscreenLayout.
		setBackFromFullScreenListener(null);
    }

    public void setNeedContinuePlay(boolean needContinuePlay) {
        this.needContinuePlay = needContinuePlay ;
    }

    public void setNeedShowWifiError(boolean needShowWifiError) {
        this.needShowWifiError = needShowWifiError ;
    }

    public void setNeedVideoState(boolean needVideoState) {
        this.needVideoState = needVideoState ;
    }

    /**
     * The base class reads these three flags through the getters, so a setter call takes effect at
     * the base class's next check.
     */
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
    public void bindData(Activity activity, JSONObject data) {
        // After the base binding, the title and duration are hidden; the changeUi methods later
        // decide the title's visibility by full-screen state.
        super.bindData(activity, data);
        titleTv.setVisibility(GONE);
        durationTv.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first for every view; the branches below only add share callbacks
        // and replay events.
        super.onClick(v);
        if (v.getId() == R.id.v_wechat) {
            if (shareListener != null) {
                shareListener.reportProgress("微信");
            }
        } else if (v.getId() == R.id.v_timeline) {
            if (shareListener != null) {
                shareListener.reportProgress("朋友圈");
            }
        } else if (v.getId() == R.id.video_player_replay_iv) {
            // Events need bound data; when growth_data is missing, no event is passed on.
            if (getDataJSONObject() == null) {
                return;
            }
            JSONObject growsTag = getDataJSONObject().getJSONObject("growth_data");
            if (growsTag != null) {
                GrowthEventTracker.a().a("video", "replay_new", growsTag.toJSONString());
            }
        } else if (v.getId() == R.id.video_player_replay_tv) {
            if (getDataJSONObject() == null) {
                return;
            }
            JSONObject growsTag = getDataJSONObject().getJSONObject("growth_data");
            if (growsTag != null) {
                GrowthEventTracker.a().a("video", "replay_new", growsTag.toJSONString());
            }
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        // The event follows the base pause and needs bound data that contains growth_data.
        if (getDataJSONObject() == null) {
            return;
        }
        JSONObject growsTag = getDataJSONObject().getJSONObject("growth_data");
        if (growsTag != null) {
            GrowthEventTracker.a().a("video", "stop_new", growsTag.toJSONString());
        }
    }

    @Override
    public void r(String url, Object... objects) {
        // After the base r, a fail_new event is passed on when growth_data is present.
        super.r(url, objects);
        if (getDataJSONObject() == null) {
            return;
        }
        JSONObject growsTag = getDataJSONObject().getJSONObject("growth_data");
        if (growsTag != null) {
            GrowthEventTracker.a().a("video", "fail_new", growsTag.toJSONString());
        }
    }

    /**
     * 点击开始按钮: 处理播放并上报播放事件
     */
    @Override
    public void clickStartIcon() {
        // Playback is handled regardless of the bound data; only the play_new event depends on
        // growth_data.
        handlePlayClick(false);
        if (getDataJSONObject() == null) {
            return;
        }
        JSONObject growsTag = getDataJSONObject().getJSONObject("growth_data");
        if (growsTag != null) {
            GrowthEventTracker.a().a("video", "play_new", growsTag.toJSONString());
        }
    }

    /**
     * 播放完成时显示重播布局
     */
    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        // replayLayout is the base class's field, separate from the replayLayout3 found in init.
        replayLayout.setVisibility(View.VISIBLE);
    }

	@Override
	protected void updateStartImage() {
		/**
		 * 非大图且非全屏时使用普通图标, 否则使用大图标
		 */
		if (mStartButton instanceof ImageView) {
			// Normal drawables are used only when neither largeState nor full screen holds; the
			// error state uses the same selector in both branches, and every state other than
			// playing or error shows a play icon.
			ImageView imageView = (ImageView) mStartButton;
			if (!largeState && !mIfCurrentIsFullscreen) {
				if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
					imageView.setImageResource(R.drawable.video_btn_pause_normal);
				} else if (mCurrentState == GSYVideoView.CURRENT_STATE_ERROR) {
					imageView.setImageResource(R.drawable.video_click_error_selector);
				} else {
					imageView.setImageResource(R.drawable.video_btn_play_normal);
				}
			}else{
				if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
					imageView.setImageResource(R.drawable.video_btn_pause_big);
				} else if (mCurrentState == GSYVideoView.CURRENT_STATE_ERROR) {
					imageView.setImageResource(R.drawable.video_click_error_selector);
				} else {
					imageView.setImageResource(R.drawable.video_btn_play_big);
				}
			}
		}
	}

    @Override
    protected synchronized void changeUiToNormal() {
        super.changeUiToNormal();
		// The title is visible only in full screen, and the duration stays hidden in every one of
		// these UI states.
		if(mIfCurrentIsFullscreen){
            titleTv.setVisibility(VISIBLE);
        }else{
            titleTv.setVisibility(GONE);
        }
        durationTv.setVisibility(GONE);

    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // The listener hears onPlaying only after the base UI switch has run.
        if (videoPlayListener != null) {
            videoPlayListener.onPlaying();
        }
		if(mIfCurrentIsFullscreen){
            titleTv.setVisibility(VISIBLE);
        }else{
            titleTv.setVisibility(GONE);
        }
        durationTv.setVisibility(GONE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        // The listener hears onPaused only after the base UI switch has run.
        if (videoPlayListener != null) {
            videoPlayListener.onPaused();
        }
		if(mIfCurrentIsFullscreen){
            titleTv.setVisibility(VISIBLE);
        }else{
            titleTv.setVisibility(GONE);
        }
        durationTv.setVisibility(GONE);
    }

    @Override
    public void k(String url, Object... objects) {
        // After the base k, the title is shown and the duration is hidden again.
        super.k(url, objects);
		titleTv.setVisibility(View.VISIBLE);
        durationTv.setVisibility(GONE);
        if (getDataJSONObject() != null) {
            JSONObject growsTag = getDataJSONObject().getJSONObject("growth_data");
            if (growsTag != null) {
                // put writes into the bound growth_data object itself, so later events from the
                // same data also carry this state value.
                growsTag.put("state", "全屏");
                GrowthEventTracker.a().a("video", "full_click", growsTag.toJSONString());
            }
        }
		// Hosts get hideWidgets(true) here and hideWidgets(false) in l.
		if (fullScreenListener != null) {
			fullScreenListener.hideWidgets(true);
		}
    }

    @Override
    public void l(String url, Object... objects) {
        super.l(url, objects);
		// Mirrors k: the title is hidden and the same state key is overwritten before the
		// full_click event.
		titleTv.setVisibility(View.GONE);
        durationTv.setVisibility(GONE);
        if (getDataJSONObject() != null) {
            JSONObject growsTag = getDataJSONObject().getJSONObject("growth_data");
            if (growsTag != null) {
                growsTag.put("state", "退出全屏");
                GrowthEventTracker.a().a("video", "full_click", growsTag.toJSONString());
            }
        }
		if (fullScreenListener != null) {
			fullScreenListener.hideWidgets(false);
		}
    }

    /**
     * copy一些配置
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        // The share listener is copied so that share taps in the new player still reach the host.
        super.cloneParams(from, to);
        if (to instanceof LandLayoutVideo) {
            ((LandLayoutVideo) to).setShareLinstener(shareListener);
        }
    }

    @Override
    public void resetPlayback() {
        super.resetPlayback();
        // After the base reset, the host is asked to show its error view.
        if (videoPlayListener != null) {
            videoPlayListener.showErrorView();
        }
    }

    private ViewGroup getViewGroup() {
        // The activity's content view, reached from this view's context; the full-screen wrapper
        // is added to it.
        return (ViewGroup) CommonUtil.scanForActivity(getContext()).findViewById(Window.ID_ANDROID_CONTENT);
    }

    private void removeViewById(final ViewGroup vp, int id) {
        // The found view is the full-screen player and its parent is the black wrapper, so the
        // wrapper is what gets removed from vp; nothing happens when the id is absent.
        final View old = vp.findViewById(id);
        if (old != null) {
            if (old.getParent() != null) {
                final ViewGroup viewGroup = (ViewGroup) old.getParent();
                vp.removeView(viewGroup);
            }
        }
    }

    private void disposeTimer() {
        // A pause cover is captured only when the player is paused, has a texture view, has pause
        // covers enabled and has no usable bitmap; a failed capture leaves mFullPauseBitmap null.
        if (mCurrentState == CURRENT_STATE_PAUSE
                && mTextureView != null
                && (mFullPauseBitmap == null || mFullPauseBitmap.isRecycled())
                && mShowPauseCover) {
            try {
                initCover();
            } catch (Exception e) {
                e.printStackTrace();
                mFullPauseBitmap = null;
            }
        }
    }

    private void captureLayoutInfo(Context context, boolean statusBar, boolean actionBar) {
        // Records the on-screen top-left, then subtracts the bars whose flags are set: y 500 with
        // a 60 status bar and a 140 action bar, both flags true, gives 300.
        getLocationOnScreen(mListItemRect);
        int statusBarH = CommonUtil.getStatusBarHeight(context);
        int actionBarH = CommonUtil.getActionBarHeight((Activity) context);
        if (statusBar) {
            mListItemRect[1] = mListItemRect[1] - statusBarH;
        }
        if (actionBar) {
            mListItemRect[1] = mListItemRect[1] - actionBarH;
        }
        // The current size becomes the starting size of the full-screen player.
        mListItemSize[0] = getWidth();
        mListItemSize[1] = getHeight();
    }

    private GSYBaseVideoPlayer createFullscreenPlayer(final Context context, boolean actionBar, boolean statusBar) {
        // The decor view's system UI flags are saved before any bars are hidden.
        mSystemUiVisibility = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        CommonUtil.hideSupportActionBar(context, actionBar, statusBar);
        if (mHideKey) {
            CommonUtil.hideNavKey(context);
        }
        mActionBar = actionBar;
        mStatusBar = statusBar;
        // Fresh arrays, filled by captureLayoutInfo further down.
        mListItemRect = new int[2];
        mListItemSize = new int[2];
        final ViewGroup vp = getViewGroup();
        // Any previous full-screen wrapper is dropped so that only one exists under the content
        // view.
        removeViewById(vp, getFullId());
        disposeTimer();
        // The texture view is moved out of this player; fullVideo.addTextureView below attaches
        // one to the new player.
        if (mTextureViewContainer.getChildCount() > 0) {
            mTextureViewContainer.removeAllViews();
        }
        captureLayoutInfo(context, statusBar, actionBar);
        // The (Context, Boolean) constructor is preferred and called with true; a subclass without
        // it falls back to the one-argument constructor.
        boolean hasFullFlagConstructor = false;
        try {
            getClass().getConstructor(Context.class, Boolean.class);
            hasFullFlagConstructor = true;
        } catch (Exception e) {
            // 没有(Context, Boolean)构造函数时使用单参数构造函数
        }

        try {
            final LandLayoutVideo fullVideo;
            if (!hasFullFlagConstructor) {
                fullVideo = (LandLayoutVideo) getClass().getConstructor(Context.class).newInstance(getActivityContext());
            } else {
                fullVideo = (LandLayoutVideo) getClass().getConstructor(Context.class, Boolean.class).newInstance(getActivityContext(), true);
            }
            // The full id lets removeViewById find and drop this player later.
            fullVideo.setId(getFullId());
            fullVideo.setIfCurrentIsFullscreen(true);
            fullVideo.setVideoAllCallBack(mVideoAllCallBack);

            cloneParams(this, fullVideo);

            if (fullVideo.getFullscreenButton() != null) {
                fullVideo.getFullscreenButton().setImageResource(getShrinkImageRes());
                // Both shrink and back exit through clearFullscreenLayout unless a
                // back-from-full-screen listener is set; init sets it to null.
                fullVideo.getFullscreenButton().setOnClickListener(new OnClickListener() {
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
			if (fullVideo.getBackButton() != null) {
				fullVideo.getBackButton().setVisibility(View.VISIBLE);
				fullVideo.getBackButton().setOnClickListener(new OnClickListener() {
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

            FrameLayout.LayoutParams lpParent = new FrameLayout.LayoutParams(getWidth(), getHeight());
            final FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundColor(Color.BLACK);
            // With animation, the player starts at the captured position and size and is stretched
            // by resolveFullVideoShow inside a transition after 100 ms; without animation, both
            // views start invisible and are resized at once.
            if (mShowFullAnimation) {
                lpParent.setMargins(mListItemRect[0], mListItemRect[1],
                        0, 0);
                frameLayout.addView(fullVideo, lpParent);
            } else {
                frameLayout.addView(fullVideo, new FrameLayout.LayoutParams(getWidth(), getHeight()));
            }
            final FrameLayout.LayoutParams fullLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vp.addView(frameLayout, fullLp);
            if (mShowFullAnimation) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TransitionManager.beginDelayedTransition(vp);
                        resolveFullVideoShow(context, fullVideo, frameLayout);
                    }
                }, 100);
            } else {
                fullVideo.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(INVISIBLE);
                resolveFullVideoShow(context, fullVideo, frameLayout);
            }
            fullVideo.addTextureView();
            // This player stays the manager's last listener while the new player receives the
            // events.
            getGSYVideoManager().setLastListener(this);
            getGSYVideoManager().setListener(fullVideo);
            checkoutState();
            return fullVideo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

	@Override
	protected void resolveFullVideoShow(final Context context, final GSYBaseVideoPlayer fullVideo, final FrameLayout frameLayout) {
		FrameLayout.LayoutParams lpParent = (FrameLayout.LayoutParams) fullVideo.getLayoutParams();
		// Clearing the margins and matching the parent turns the list-sized placement into full
		// screen.
		lpParent.setMargins(0, 0, 0, 0);
		lpParent.height = LayoutParams.MATCH_PARENT;
		lpParent.width = LayoutParams.MATCH_PARENT;
		lpParent.gravity = Gravity.CENTER;
		fullVideo.setLayoutParams(lpParent);
		fullVideo.setIfCurrentIsFullscreen(true);
		// The helper is configured here and the same instance is given to fullVideo, so both
		// players share one orientation state.
		floatWindowHelper.setEnable(isRotateViewAuto());
		floatWindowHelper.setRotateWithSystem(mRotateWithSystem);
		((LandLayoutVideo) fullVideo).floatWindowHelper = this.floatWindowHelper;
		// Orientation is changed only for a non-vertical video when landscape lock by size is on;
		// with animation, resolveByClick is skipped when getIsLand() already returns 1.
		final boolean vertical = isVerticalFullByVideoSize();
		final boolean autoEnable = isLockLandByAutoFullSize();
		if (isShowFullAnimation()) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					Debuger.printfLog("GSYVideoBase resolveFullVideoShow isVerticalFullByVideoSize " + vertical);
					if (!vertical && autoEnable) {
						if (floatWindowHelper.getIsLand() != 1) {
							floatWindowHelper.resolveByClick();
						}
					}
					fullVideo.setVisibility(VISIBLE);
					frameLayout.setVisibility(VISIBLE);
				}
			}, 100);
		} else {
			if (!vertical && autoEnable) {
				floatWindowHelper.resolveByClick();
			}
			fullVideo.setVisibility(VISIBLE);
			frameLayout.setVisibility(VISIBLE);
		}

		// mVideoAllCallBack.k receives the url, the title and the full player once the views are
		// shown or their showing is scheduled.
		if (mVideoAllCallBack != null) {
			Debuger.printfError("onEnterFullscreen");
			mVideoAllCallBack.k(mOriginUrl, mTitle, fullVideo);
		}
		mIfCurrentIsFullscreen = true;
		checkoutState();
	}

    @Override
    public void addTextureView() {
        super.addTextureView();
    }

    @Override
    public void showWifiTip(){
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Uses the local createFullscreenPlayer instead of the base one, then adds the lock
        // settings and the full UI.
        GSYBaseVideoPlayer gsyBaseVideoPlayer = createFullscreenPlayer(context,actionBar,statusBar);
        if (gsyBaseVideoPlayer != null) {
            final MPStandardGSYVideoPlayer mpStandardGSYVideoPlayer = (MPStandardGSYVideoPlayer) gsyBaseVideoPlayer;
            mpStandardGSYVideoPlayer.setLockClickListener(mLockClickListener);
            mpStandardGSYVideoPlayer.setNeedLockFull(isNeedLockFull());
            // Hides the back button that createFullscreenPlayer made visible.
            gsyBaseVideoPlayer.getBackButton().setVisibility(GONE);
            initFullUI(mpStandardGSYVideoPlayer);

        }
        return gsyBaseVideoPlayer;
    }


}
