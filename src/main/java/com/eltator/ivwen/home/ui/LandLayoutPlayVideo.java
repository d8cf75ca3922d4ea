/*
 * Feed video player view built on MPStandardGSYVideoPlayer that draws a cover, title and duration
 * over the video and swaps that overlay for replay, Wi-Fi and error panels. bindData must run
 * first, because it stores the item JSON and the Activity that fullscreen, orientation and span
 * drawing use later. Each changeUiTo* override sets the overlay for one player state, mostly with
 * fade animations, and mirrors it onto the full-window player when there is one. handlePlayClick
 * checks the network before each start and seeks to the position kept in
 * FeedVideoSharedState.playPositionMap. Progress fields feed the reports that reportProgress and v
 * send.
 */
package com.eltator.ivwen.home.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.foundation.enums.WorksType;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.home.widgets.MPStandardGSYVideoPlayer;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.mptools.NetworkStatusUtils;
import com.eltator.ivwen.service.MPWorksReadReportService;
import com.eltator.mpui.mpTextView.MPTextView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.FeedVideoSharedState;
import com.umeng.apm.monitor.PlayerOrientationHelper;
import com.umeng.apm.monitor.ShortVideoService;
import com.umeng.apm.monitor.AppPropertyChangeHub;
import com.umeng.apm.monitor.VideoPreloader;
import com.umeng.apm.monitor.PlayProgressListener;
import com.umeng.apm.monitor.VideoPlayerCallbacks;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import moe.codeest.enviews.ENDownloadView;

/**
 * While fullscreen, getFullWindowPlayer returns a second player. When that player is a
 * LandLayoutPlayVideo, this instance reads and writes the three control flags and several views on
 * it, so the fullscreen overlay follows the full player's flags rather than this one's.
 */
public class LandLayoutPlayVideo extends MPStandardGSYVideoPlayer implements View.OnClickListener,PlayProgressListener, VideoPlayerCallbacks {

    public LandLayoutPlayVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public LandLayoutPlayVideo(Context context) {
        super(context);
    }

    public LandLayoutPlayVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // The fullscreen flag picks between two layouts. Both must contain the view ids that init
        // looks up, since init calls methods on each result without checking it.
        if (isIfCurrentIsFullscreen()){
            return R.layout.video_player_detail_full_layout;
        } else{
            return R.layout.video_player_detail_layout;
        }
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.video_player_fullscreen;
    }

    @Override
    public int getShrinkImageRes() {
        return R.drawable.video_player_close_fullscreen;
    }

    @Override
    public View getStartButton() {
        return super.getStartButton();
    }

    @Override
    public GSYVideoPlayer getFullWindowPlayer() {
        return super.getFullWindowPlayer();
    }

    protected LinearLayout replayLayout;
    private ImageView replayIv;
    private TextView playerReplayTv;
    private LinearLayout wifiTipLayout;
    private LinearLayout errorLayout;
    private TextView replayTv;
    private TextView continueTv;
    private SimpleDraweeView coverImage;
    protected MPTextView durationTv;
    protected AppCompatTextView titleTv;
    private ImageView maskIv;
    /**
     * Holds the subscription of the per-second watch timer. startTimer's onSubscribe sets it and
     * disposeTimer nulls it, so null means no timer has been started since the last dispose.
     */
    private Disposable playTimerDisposable;
    private TextView sizeTipsTv;
    /**
     * Assigned only in bindData. enterFullScreen, the back-from-fullscreen listener and
     * setWifiTipText all dereference it.
     */
    protected Activity activity;
    String description ; //描述
    public PlayerOrientationHelper floatWindowHelper;
    /**
     * keepControlsVisible, controlsHidden and pauseKeepsControls are one-shot flags, set by t/u,
     * i/j and g/h. When any of them is set, changeUiToPlayingShow keeps the controls on screen.
     * Afterwards it clears keepControlsVisible alone if that flag was set, and otherwise clears
     * the other two.
     */
    public boolean keepControlsVisible = false;
    public boolean controlsHidden = false;
    public boolean pauseKeepsControls = false;
    /**
     * Holds the item's size key, formatted by FileUtils.formatFileSize for the Wi-Fi tip. A value
     * of 0 leaves the size out of the text.
     */
    private long fileSize = 0L;//用于显示文件大小
    /**
     * Incremented by each resetPlayback and zeroed in init.
     */
    public int replayCount = 0;
    /**
     * Percent of the video played, written by setTextAndProgress. reportProgress sends nothing
     * while it is 0 and zeroes it after each report. lastPercent receives the same value but is
     * not cleared anywhere here.
     */
    private int progressPercent=0;
    public int lastPercent = 0;
    /**
     * curPlayPosition is the last nonzero playback position in ms seen by a(...); reportProgress
     * may replace it from playPositionMap. startPosition is where the current play began, read
     * from the same map in handlePlayClick. The difference between the two is the span that was
     * watched.
     */
    private long curPlayPosition = 0L;
    /**
     * Duration taken from getDuration on every setTextAndProgress. v divides by it.
     */
    private long durationMs = 0L;
    private long startPosition = 0L;
    /**
     * The host implements this to react when handlePlayClick's three-second timer fires. Register
     * it with setShowWxShareIconListener.
     */
    public interface WxShareIconListener {
        void onShareIconShow();
    }
    /**
     * Holds the readTimePerSec value from the last works-read report of this play, so each report
     * sends only the growth since the previous one. bindData, the continue-play seek in
     * handlePlayClick and v reset it to 0.
     */
    private long readTimeMs = 0;
    /**
     * Set true by e and f and false by g and h.
     */
    public boolean pausedByUser = false;
    JSONObject dataJson ;
    public WxShareIconListener shareIconListener;
    /**
     * Path tag sent with the video_pro and video_count events. bindData fills it and falls back to
     * videoTab.
     */
    public String uriPath = "";
    /**
     * Seconds counted by the watch timer that reportWatchTime has not yet sent.
     */
    private int watchSeconds = 0;
    /**
     * Subscription of handlePlayClick's three-second timer. Each qualifying click replaces it.
     */
    Disposable delayDisposable = null;

    @Override
    protected void init(Context context) {
        super.init(context);
        GSYVideoType.setShowType(0);
        this.replayIv = (ImageView) findViewById(R.id.video_player_replay_iv);
        this.playerReplayTv = (TextView) findViewById(R.id.video_player_replay_tv);
        this.replayLayout = (LinearLayout) findViewById(R.id.video_player_replay_layout);
        this.wifiTipLayout = (LinearLayout) findViewById(R.id.video_player_wifi_tip_layout);
        this.errorLayout = (LinearLayout) findViewById(R.id.video_player_error_layout);
        this.replayTv = (TextView) findViewById(R.id.video_replay_tv);
        this.continueTv = (TextView) findViewById(R.id.video_play_continue_tv);
        coverImage = findViewById(R.id.translation_iv);
        durationTv = findViewById(R.id.home_feed_video_duration_tv);
        titleTv = findViewById(R.id.home_video_title);
        maskIv = findViewById(R.id.video_item_play_mask_iv);
        sizeTipsTv = findViewById(R.id.video_size_tv_tips) ;
        // All four click targets go to onClick below, where super.onClick runs first.
        replayLayout.setOnClickListener(this);
        replayTv.setOnClickListener(this);
        continueTv.setOnClickListener(this);
        replayIv.setOnClickListener(this);
        durationTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        maskIv.setVisibility(View.VISIBLE);
        getTitleTextView().setVisibility(View.GONE);
        getBackButton().setVisibility(View.GONE);
        hideWidgets(false);
        setVideoAllCallBack(this);
        replayCount = 0;
        progressPercent = 0;
        // The thumbnail starts visible while the player is idle (state -1, NORMAL or ERROR), so
        // the cover shows before any play.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1
                        || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // The default fullscreen click is replaced so the PlayerOrientationHelper helper is created before the full
        // window opens.
        getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFullScreen();
            }
        });
        // Leaving fullscreen does something only in landscape. It requests portrait and, if the
        // manager reports playing or a full state for activity, returns from the full window. When
        // getNeedVideoState allows, it then passes the id and position to AppPropertyChangeHub
        // under VideoHomeList:event:autoplay:next.
        setBackFromFullScreenListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (GSYVideoManager.instance().isPlaying()
                            || GSYVideoManager.isFullState(activity)){
                        GSYVideoManager.backFromWindowFull((Context) activity);
                        if (getNeedVideoState()){
                            JSONObject obj = new JSONObject();
                            obj.put("id",getDataJSONObject().getIntValue("id"));
                            obj.put("position",getDataJSONObject().getIntValue("position"));
                            AppPropertyChangeHub.a.a("VideoHomeList:event:autoplay:next",obj);
                        }
                    }
                }
            }
        });
        setGSYVideoProgressListener(this);
    }

    /**
     * Returns the item's position key, or 0 before any data is bound.
     */
    public int getVideoPosition(){
        if (getDataJSONObject() != null){
            return getDataJSONObject().getIntValue("position");
        }
        return 0;
    }

    /**
     * The PlayerOrientationHelper helper is created once, disabled, and kept. l() later uses it only if it exists.
     */
    public void enterFullScreen() {
        // The helper is built with activity, which stays null until bindData runs;
        // startWindowFullscreen receives the same reference.
        if (null == floatWindowHelper ) {
            floatWindowHelper = new PlayerOrientationHelper(activity, this);
            floatWindowHelper.setEnable(false);
        }
        startWindowFullscreen(activity, true, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the two replay views pass video_feed_restart with the id to GrowthEventTracker and
        // call handlePlayClick(true). The video_replay_tv and continue views call
        // handlePlayClick(false), which still runs the first-play work if the state is NORMAL.
        if (v.getId() == R.id.video_replay_tv) {
            handlePlayClick(false);
        } else if (v.getId() == R.id.video_play_continue_tv) {
            // The flag has to be set before handlePlayClick runs, because that call reads it to
            // choose between showing the Wi-Fi tip and starting playback.
            FeedVideoSharedState.playIn4G = true;
            handlePlayClick(false);
        } else if (v.getId() == R.id.video_player_replay_iv) {
            JSONObject detailObj = new JSONObject();
            detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed","video_feed_restart",detailObj.toJSONString());
            handlePlayClick(true);
        } else if (v.getId() == R.id.video_player_replay_tv) {
            JSONObject detailObj = new JSONObject();
            detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed","video_feed_restart",detailObj.toJSONString());
            handlePlayClick(true);
        }

    }

    /**
     * Hides the top bar, loading view, the three panels, duration and title at once. Passing
     * status true also skips the fade, which leaves the bottom bar, start button and mask as they
     * are. handlePlayClick passes true when the player is already playing.
     */
    public void hideWidgets(boolean status) {
        Debuger.printfLog("hideAllWidget");
        cancelDismissControlViewTimer();
        setViewShowState(mTopContainer, View.GONE);
        setViewShowState(mLoadingProgressBar, View.GONE);
        replayLayout.setVisibility(View.GONE);
        wifiTipLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        durationTv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);

        // The fade runs only when the bottom bar is visible. The bottom bar, start button and mask
        // are set GONE in the fade-out end listener, so they stay drawn while they fade, and the
        // bottom progress bar fades in as they go.
        if (mBottomContainer.getVisibility() == View.VISIBLE && !status) {

            mTopContainer.clearAnimation();
            mBottomContainer.clearAnimation();
            mStartButton.clearAnimation();
            mBottomProgressBar.clearAnimation();
            maskIv.clearAnimation();
            Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setViewShowState(mBottomContainer, View.GONE);
                    setViewShowState(mStartButton, View.GONE);
                    setViewShowState(maskIv,View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation progressAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            progressAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setViewShowState(mBottomProgressBar, View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mBottomContainer.startAnimation(hideAnim);
            mStartButton.startAnimation(hideAnim);
            maskIv.startAnimation(hideAnim);
            mBottomProgressBar.startAnimation(progressAnim);
        }

        // The full-window player has its own copies of the panels, found by id, so they are hidden
        // here too. The method returns early when there is no full-window player.
        GSYVideoPlayer fullWindowPlayer = getFullWindowPlayer();
        if (fullWindowPlayer == null){
            return;
        }
        fullWindowPlayer.findViewById(R.id.video_player_replay_layout).setVisibility(View.GONE);
        fullWindowPlayer.findViewById(R.id.video_player_wifi_tip_layout).setVisibility(View.GONE);
        fullWindowPlayer.findViewById(R.id.video_player_error_layout).setVisibility(View.GONE);
        fullWindowPlayer.findViewById(R.id.loading).setVisibility(GONE);
        fullWindowPlayer.findViewById(R.id.home_feed_video_duration_tv).setVisibility(View.GONE);

        // The fullscreen fade depends on that player's mask view being visible, and its end
        // listener hides the start button and the mask.
        if (fullWindowPlayer.findViewById(R.id.video_item_play_mask_iv).getVisibility() == View.VISIBLE && !status) {
            Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fullWindowPlayer.findViewById(R.id.start).setVisibility(View.GONE);
                    fullWindowPlayer.findViewById(R.id.video_item_play_mask_iv).setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fullWindowPlayer.findViewById(R.id.video_item_play_mask_iv).clearAnimation();
            fullWindowPlayer.findViewById(R.id.start).clearAnimation();
            fullWindowPlayer.findViewById(R.id.video_item_play_mask_iv).startAnimation(hideAnim);
            fullWindowPlayer.findViewById(R.id.start).startAnimation(hideAnim);
        }

    }

    @Override
    public void hideAllWidget() {
        hideWidgets(false);
    }

    @Override
    protected void updateStartImage() {

        // Only the PLAYING state shows the pause icon. ERROR and every other state use the same
        // play icon.
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.gsyvideo_base_pause_icon);
            } else if (mCurrentState == GSYVideoView.CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.home_video_play_icon);
            } else  {
                imageView.setImageResource(R.drawable.home_video_play_icon);
            }
        }
    }

    /**
     * Must be called before playback. It sets the data object that the click, report and event
     * code reads, and it sets the activity. Absent keys fall back to empty text and a size of 0.
     */
    public void bindData(Activity activity, JSONObject obj) {
        dataJson = obj;
        this.setDataJSONObject(dataJson);
        this.activity = activity;
        coverImage.setImageURI(dataJson.containsKey("cover_url") ? dataJson.getString("cover_url") : "");
        this.durationTv.setText(dataJson.containsKey("duration_display") ? dataJson.getString("duration_display") : "");
        description = (dataJson.containsKey("description") ? dataJson.getString("description") : "");
        fileSize = dataJson.containsKey("size") ? dataJson.getLongValue("size") : 0;
        titleTv.setText(description);
        durationTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);

        // uriPath comes from the uri's __path__ query parameter, and a parse failure leaves it
        // empty. Without a uri, it comes from growth_data.path, or is videoTab when there is no
        // growth_data. Example: a uri whose query contains __path__=home gives home.
        String uri = dataJson.containsKey("uri") ? dataJson.getString("uri") : "";
        uriPath = "";
        readTimeMs = 0;
        if (!TextUtils.isEmpty(uri)) {
            try {
                Uri parseUri = Uri.parse(uri);
                Set<String> paramNames = parseUri.getQueryParameterNames();
                for (String key : paramNames) {
                    if (key.equals("__path__")) {
                        uriPath = parseUri.getQueryParameter(key);
                        break;
                    }
                }
            } catch (Exception e) {
            }
        } else{
            uriPath = dataJson.getJSONObject("growth_data")!=null?dataJson.getJSONObject("growth_data").getString("path"):"videoTab";
        }

        // Any empty result, including a growth_data with no path, becomes videoTab, so uriPath is
        // never empty after bindData.
        if (TextUtils.isEmpty(uriPath)) {
            AppLog.d("tag","updateUI uriPath is null ");
            uriPath = "videoTab";
         }
    }

    /**
     * Restores the idle overlay. hideWidgets(false) runs first, then the start button, thumbnail,
     * mask, duration and title come back and the bottom progress bar is removed. On the
     * full-window player the back button, top bar, title, start, duration and mask are shown.
     * Finally reportProgress sends any pending progress.
     */
    @Override
    protected synchronized void changeUiToNormal() {
        hideWidgets(false);
        Debuger.printfLog("changeUiToNormal");
        GSYVideoPlayer fullWindowPlayer = getFullWindowPlayer();
        if (fullWindowPlayer != null){
            fullWindowPlayer.getBackButton().setVisibility(View.VISIBLE);
            fullWindowPlayer.findViewById(R.id.bottom_progressbar).setVisibility(View.GONE);
            fullWindowPlayer.findViewById(R.id.layout_top).setVisibility(View.VISIBLE);
            fullWindowPlayer.findViewById(R.id.title).setVisibility(View.VISIBLE);
            fullWindowPlayer.findViewById(R.id.start).setVisibility(View.VISIBLE);
            fullWindowPlayer.findViewById(R.id.home_feed_video_duration_tv).setVisibility(View.VISIBLE);
            fullWindowPlayer.findViewById(R.id.video_item_play_mask_iv).setVisibility(View.VISIBLE);
        }
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        // The lock button appears only in fullscreen with mNeedLockFull set. Every state that can
        // show it repeats this rule.
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(maskIv, View.VISIBLE);
        setViewShowState(durationTv,View.VISIBLE);
        setViewShowState(titleTv,View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        maskIv.setImageResource(R.drawable.ablum_player_mask);
        updateStartImage();
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        reportProgress("changeUiToNormal");
    }

    /**
     * While preparing, the cover overlay gives way to the loading view. The bottom bar and start
     * button are made INVISIBLE, so they keep their layout space.
     */
    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(maskIv,View.GONE);
        setViewShowState(durationTv, View.GONE);
        setViewShowState(titleTv, View.GONE);
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, View.GONE);
        // The ENDownloadView is started only when its getCurrentState is 0. An ImageView loading
        // view gets its rotation from setLoadingAnimation instead.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        } else if (mLoadingProgressBar instanceof ImageView) {
                setLoadingAnimation((ImageView) mLoadingProgressBar, true);

        }
    }

    /**
     * Disposes the timer and nulls the reference. The null value is what lets
     * changeUiToPlayingShow start a fresh timer.
     */
    private synchronized void disposeTimer() {
        if (playTimerDisposable != null){
            playTimerDisposable.dispose();
            playTimerDisposable = null;
        }
    }

    // 播放中每秒累计一次观看时长
    private synchronized void startTimer() {
        // Counting restarts from 0 here. changeUiToPlayingShow adds any pending seconds back after
        // this call returns.
        watchSeconds = 0;
        MPApplication.Companion.getInstance().getAppComponent().tickScheduler().createTicks(1L).safeSubscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                playTimerDisposable = disposable;
            }

            public void handleTick(Long aLong) {
                // A tick outside PLAYING disposes the timer instead of counting. Paused or
                // buffering time is therefore not counted, and the next playing state starts a new
                // timer.
                if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
                    watchSeconds++;
                } else {
                    disposeTimer();
                }
            }

            @Override
            public void onNext(Object o) {
                handleTick((Long) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Sends the unreported watch seconds with the id, path and tags, then clears them. One second
     * is taken off first: a count of 1 sends nothing, and a count of 10 sends 9.
     */
    private synchronized void reportWatchTime() {
        if (watchSeconds > 0) {
            watchSeconds--;
        }

        if (watchSeconds == 0) {
            return;
        }

        JSONObject detailObj = new JSONObject();
        detailObj.put("id",getDataJSONObject().getIntValue("id"));
        detailObj.put("path", uriPath);
        putTags(detailObj);
        detailObj.put("duration",watchSeconds);
        GrowthEventTracker.a().a("video", "video_count", detailObj.toJSONString());
        watchSeconds = 0;
    }

    @Override

    protected void changeUiToPlayingShow() {
        replayLayout.setVisibility(View.GONE);
        Debuger.printfLog("changeUiToPlayingShow");
        // A new timer starts when no unreported seconds are pending or the previous timer has
        // stopped. Unreported seconds are kept and counting continues from them.
        if (watchSeconds == 0 || playTimerDisposable == null) {
            // Example: with 6 pending seconds and the timer stopped, startTimer sets the count to
            // 0, this line restores 6, and later ticks continue to 7, 8 and so on.
            int pendingSeconds = watchSeconds;
            disposeTimer();
            startTimer();
            watchSeconds += pendingSeconds;
        }

        // In fullscreen the flags are read from the full-window player, where h, j and u write
        // them. This branch does nothing unless that player is a LandLayoutPlayVideo.
        if (isIfCurrentIsFullscreen()){
            if (getFullWindowPlayer() != null && getFullWindowPlayer() instanceof LandLayoutPlayVideo) {
                Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setViewShowState(mTopContainer, View.GONE);
                        setViewShowState(mBottomContainer, View.GONE);
                        setViewShowState(mStartButton, View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mTopContainer.clearAnimation();
                mBottomContainer.clearAnimation();
                mStartButton.clearAnimation();
                mBottomProgressBar.clearAnimation();
                maskIv.clearAnimation();
                // With no flag set, the controls fade out and the bottom progress bar fades in.
                // The dismiss timer is cancelled because the fade already hides the controls.
                if (!((LandLayoutPlayVideo) getFullWindowPlayer()).keepControlsVisible
                        && !((LandLayoutPlayVideo) getFullWindowPlayer()).controlsHidden
                        && !((LandLayoutPlayVideo) getFullWindowPlayer()).pauseKeepsControls) {
                    Animation progressAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    progressAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            setViewShowState(mBottomProgressBar, View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    mTopContainer.startAnimation(hideAnim);
                    mBottomContainer.startAnimation(hideAnim);
                    mStartButton.startAnimation(hideAnim);
                    mBottomProgressBar.startAnimation(progressAnim);
                    cancelDismissControlViewTimer();
                } else {
                    // With a flag set, the controls, title, back button and mask fade in. Only
                    // pauseKeepsControls starts the dismiss timer, so only in that case do the
                    // controls hide again later.
                    Animation showAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    ((ImageView)(getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv))).setImageResource(R.drawable.ablum_player_mask);
                    if (((LandLayoutPlayVideo)getFullWindowPlayer()).pauseKeepsControls){
                        startDismissControlViewTimer();
                    }

                    setViewShowState(mTopContainer, View.VISIBLE);
                    setViewShowState(mBottomContainer, View.VISIBLE);
                    setViewShowState(mStartButton, View.VISIBLE);
                    if (getFullWindowPlayer() != null){
                        getFullWindowPlayer().getTitleTextView().setVisibility(View.VISIBLE);
                        getFullWindowPlayer().getBackButton().setVisibility(View.VISIBLE);
                        getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).setVisibility(VISIBLE);
                    }
                    setViewShowState(mBottomProgressBar, View.GONE);
                    mTopContainer.startAnimation(showAnim);
                    mBottomContainer.startAnimation(showAnim);
                    mStartButton.startAnimation(showAnim);
                    getFullWindowPlayer().getTitleTextView().clearAnimation();
                    getFullWindowPlayer().getBackButton().clearAnimation();
                    getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).clearAnimation();
                    getFullWindowPlayer().getTitleTextView().startAnimation(showAnim);
                    getFullWindowPlayer().getBackButton().startAnimation(showAnim);
                    getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).startAnimation(showAnim);
                }
                // Each flag is used once. If keepControlsVisible was set, only it is cleared, so
                // controlsHidden and pauseKeepsControls carry over to the next playing state.
                if (((LandLayoutPlayVideo)getFullWindowPlayer()).keepControlsVisible){
                    ((LandLayoutPlayVideo) getFullWindowPlayer()).keepControlsVisible = false;
                } else{
                    ((LandLayoutPlayVideo) getFullWindowPlayer()).controlsHidden = false;
                    ((LandLayoutPlayVideo) getFullWindowPlayer()).pauseKeepsControls = false;
                }
            }
        } else{
            // Small-screen branch: the same rules apply, but with this instance's own flags, which
            // g, i and t write.
            mTopContainer.clearAnimation();
            mBottomContainer.clearAnimation();
            mStartButton.clearAnimation();
            mBottomProgressBar.clearAnimation();
            maskIv.clearAnimation();
            if (!keepControlsVisible && !((LandLayoutPlayVideo) this).controlsHidden && !((LandLayoutPlayVideo) this).pauseKeepsControls) {
                cancelDismissControlViewTimer();
                Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setViewShowState(mTopContainer, View.GONE);
                        setViewShowState(mBottomContainer, View.GONE);
                        setViewShowState(mStartButton, View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mTopContainer.startAnimation(hideAnim);
                mBottomContainer.startAnimation(hideAnim);
                mStartButton.startAnimation(hideAnim);
                maskIv.startAnimation(hideAnim);

                Animation progressAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                progressAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setViewShowState(mBottomProgressBar, View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                mBottomProgressBar.startAnimation(progressAnim);

            } else {
                setViewShowState(mTopContainer, View.VISIBLE);
                setViewShowState(mBottomContainer, View.VISIBLE);
                setViewShowState(mStartButton, View.VISIBLE);
                setViewShowState(mBottomProgressBar, View.GONE);
                setViewShowState(titleTv,View.GONE);
                setViewShowState(maskIv,View.VISIBLE);
                maskIv.setImageResource(R.drawable.ablum_player_mask);
                // Here the dismiss timer also requires the PLAYING state, which the fullscreen
                // branch does not check.
                if (pauseKeepsControls && mCurrentState == CURRENT_STATE_PLAYING) {
                    startDismissControlViewTimer();
                }
                Animation showAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                mTopContainer.startAnimation(showAnim);
                mBottomContainer.startAnimation(showAnim);
                mStartButton.startAnimation(showAnim);
                maskIv.startAnimation(showAnim);
            }
        
            if (keepControlsVisible) {
                keepControlsVisible = false;

            } else {
                controlsHidden = false;
                pauseKeepsControls = false;
            }
        }
        // Shared tail for both branches: the loading view and thumbnail are hidden and the start
        // icon is updated after the flags have decided the controls.
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
       
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        updateStartImage();
    }

    /**
     * Pause shows every control and the mask, and the dismiss timer is cancelled, so they stay
     * until the next state change. The full-window player also gets its title and mask. The report
     * at the end sends the progress watched since playback started.
     */
    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        cancelDismissControlViewTimer();
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(titleTv,View.VISIBLE);
        setViewShowState(maskIv,View.VISIBLE);
        maskIv.setImageResource(R.drawable.ablum_player_mask);
        if (getFullWindowPlayer() != null) {
            getFullWindowPlayer().findViewById(R.id.title).setVisibility(VISIBLE);
            getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).setVisibility(VISIBLE);
            ((ImageView)(getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv))).setImageResource(R.drawable.ablum_player_mask);
        }
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        updateStartImage();
        updatePauseCover();
        reportProgress("changeUiToPauseShow");
    }

    /**
     * Sends one progress report and resets its inputs. It needs nonzero progressPercent,
     * curPlayPosition and duration, plus bound data; otherwise only the log line runs. After
     * sending, it zeroes position, start and percent, stops the watch timer and sends the watch
     * seconds, so repeated calls without new progress send nothing.
     */
    private void reportProgress(String from) {
        AppLog.d("tag",from+" and curPro is: "+progressPercent+" curPlayPosition is: "+curPlayPosition+" startPosition is: "+startPosition);
        if (progressPercent != 0 && curPlayPosition != 0 && getDataJSONObject() != null
                && getDuration() != 0){
            int currentId = getDataJSONObject().getIntValue("id");

            // With continue-play on, the position saved in FeedVideoSharedState.playPositionMap for this id
            // replaces curPlayPosition. A missing entry gives 0, which makes readDuration 0.
            if (getNeedContinuePlay()) {
                curPlayPosition = FeedVideoSharedState.playPositionMap.containsKey(currentId) ? ((Integer) FeedVideoSharedState.playPositionMap.get(currentId)).intValue() : 0;
            }
            Debuger.printfLog(from + " landvideo  curPlayPosition" + curPlayPosition + " startPosition is " + startPosition+" getDuration is: "+getDuration());

            // A negative span counts as 0. Example: start 10000 ms, position 55000 ms and duration
            // 150000 ms give readDuration 45000 and pro 45000*100/150000 = 30.
            long readDuration = curPlayPosition - startPosition > 0 ? curPlayPosition - startPosition : 0;

            JSONObject detailObj = new JSONObject();
            detailObj.put("id",getDataJSONObject().getIntValue("id"));
            long pro = readDuration*100/(getDuration() == 0?1:getDuration());
            detailObj.put("pro",pro+"%");
            long duration = getDataJSONObject().getLongValue("duration");
            // An absent or nonpositive duration key falls back to getDuration in seconds; for
            // example, 150000 ms gives 150.
            if (duration <=0 ){
                duration = getDuration()/1000;
                AppLog.d("tag","duration <=0 and duration reget is "+duration);
            }

            DecimalFormat format = new DecimalFormat("0.00");
            // readTime is duration times pro. readTime/100L is integer division done before
            // Float.valueOf, so the formatted string ends in .00. Example: 150 s at pro 30 gives
            // 4500, then 45, then "45.00".
            long readTime = duration*pro;
            detailObj.put("duration",format.format(Float.valueOf(readTime/100L)));
            detailObj.put("path", uriPath);
            getDataJSONObject().getJSONObject("growth_data");
            //增加可能的标签
            putTags(detailObj);
            GrowthEventTracker.a().a("video","video_pro",detailObj.toJSONString());

            String maskId = getDataJSONObject().getString("mask_id");
            maskId = TextUtils.isEmpty(maskId) ? "" : maskId;
            int worksType = getDataJSONObject().getIntValue("works_type");
            // readTimePerSec is the number of watched seconds, 45 in the example. readTimeDiff
            // subtracts the value sent last time, so a later report at 60 sends 15, and readTimeMs
            // becomes 60.
            long readTimePerSec = (long) (readTime/100.0F);
            long readTimeDiff = readTimePerSec - readTimeMs;
            AppLog.c("video:play:worksReadDuration", readTimeDiff + "");
            MPWorksReadReportService.Companion.worksReadReport(maskId, WorksType.valueOf(worksType), readTimeDiff, pro / 100.0f, null);
            readTimeMs = readTimePerSec;
            AppLog.c("video:play:pauseDuration", readTimeMs + "");
            curPlayPosition = 0;
            startPosition = 0;
            progressPercent = 0;
            disposeTimer();
            reportWatchTime();
        }
    }

    /**
     * Copies a nonempty tags array into detailObj under tag. A tags key that is absent, null or
     * empty gives an empty string instead. Bound data is required.
     */
    public void putTags(JSONObject detailObj){
        if (getDataJSONObject().containsKey("tags")){
            JSONArray array = getDataJSONObject().getJSONArray("tags");
            if (array != null && array.size() > 0 ){
                detailObj.put("tag",array);
            } else{
                detailObj.put("tag","");
            }
        } else{
            detailObj.put("tag","");
        }
    }

    /**
     * Clears the controls during play. After the base version runs, the top bar hides at once, the
     * bottom bar, start button and both masks fade out, and the bottom progress bar fades in.
     * keepControlsVisible is cleared on both players, so keeping the controls again needs a new t
     * or u.
     */
    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        mTopContainer.clearAnimation();
        mBottomContainer.clearAnimation();
        mStartButton.clearAnimation();
        mBottomProgressBar.clearAnimation();
        maskIv.clearAnimation();

        Animation progressAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        Animation hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewShowState(mBottomContainer, View.INVISIBLE);
                setViewShowState(mStartButton, View.INVISIBLE);
                setViewShowState(maskIv,View.GONE);
                if (getFullWindowPlayer() != null){
                    getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mLockScreen, View.GONE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }

        setViewShowState(titleTv,View.GONE);
        if (getFullWindowPlayer() != null){
            getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).clearAnimation();
            getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).startAnimation(hideAnim);
        }

        mBottomContainer.startAnimation(hideAnim);
        mStartButton.startAnimation(hideAnim);
        mBottomProgressBar.startAnimation(progressAnim);
        maskIv.startAnimation(hideAnim);
        keepControlsVisible = false;
        if (getFullWindowPlayer() != null){
            ((LandLayoutPlayVideo)getFullWindowPlayer()).keepControlsVisible = false;
        }
    }

    /**
     * Buffering keeps the top and bottom bars but hides the start button behind the loading view,
     * which starts the same way as in the preparing state.
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.VISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, View.GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, true);

        }
    }


    /**
     * Completion shows the top bar and thumbnail and hides the controls, title and duration. The
     * replay panel is not shown here; resetPlayback shows it.
     */
    @Override
    protected void changeUiToCompleteShow() {
        Debuger.printfLog("changeUiToCompleteShow");
        setViewShowState(mTopContainer, View.VISIBLE);
        setViewShowState(mBottomContainer, View.GONE);
        setViewShowState(mStartButton, View.GONE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        setViewShowState(titleTv,GONE);
        setViewShowState(durationTv,GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        updateStartImage();
    }

    /**
     * The error state shows only the start button and thumbnail, with the loading animation
     * stopped.
     */
    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        setViewShowState(mBottomProgressBar, View.GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? View.VISIBLE : View.GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        updateStartImage();
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
    }

    /**
     * Every start-icon tap goes through handlePlayClick(true). That method ends in
     * super.clickStartIcon, so it never calls back into this override.
     */
    @Override
    protected void clickStartIcon() {
        handlePlayClick(true);
    }

    /**
     * Runs its checks in order: the network error panel, then the Wi-Fi tip, then the
     * continue-play seek and the actual start. When show is true or the state is NORMAL, it also
     * does the first-play work below. Data must be bound, because the getNeedVideoState block and
     * the seek dereference getDataJSONObject without checking it.
     */
    public void handlePlayClick(boolean show) {
        String url = getDataJSONObject() != null ? getDataJSONObject().getString("url") : "";
        // The url, or an empty string when the data or url is absent, is passed to
        // VideoPreloader.a(...).c.
        VideoPreloader.a(MPApplication.getAppContext())
                .c(url == null ? "" : url);

        if ((mCurrentState == CURRENT_STATE_NORMAL || show)){
            // 3秒后显示分享图标
            Observable.timer(3L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // The subscription is stored in delayDisposable. When the timer fires
                            // on the main thread, shareIconListener is called if one is set.
                            delayDisposable = disposable;
                        }

                        @Override
                        public void onNext(Object o) {
                            handleTick((Long) o);
                        }

                        public void handleTick(Long tick){
                            getDataJSONObject().getIntValue("id");
                            if (shareIconListener != null){
                                shareIconListener.onShareIconShow();
                            }
                        }
                        
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

            // detailObj starts with video_id and __path__ = videoTab. Every uri query parameter
            // whose name starts and ends with a double underscore is then copied over it. Example:
            // __path__=home&__src__=feed&x=1 replaces __path__ with home, adds __src__ and skips
            // x.
            if (getNeedVideoState()){
                JSONObject detailObj = new JSONObject();
                detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
                detailObj.put("__path__","videoTab");
                if (getDataJSONObject() != null && !TextUtils.isEmpty(getDataJSONObject().getString("uri"))) {
                    try {
                        Uri uriObj = Uri.parse(getDataJSONObject().getString("uri"));
                        Set<String> paramNames = uriObj.getQueryParameterNames();
                        Iterator<String> iterator = paramNames.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (key.startsWith("__") && key.endsWith("__")) {
                                detailObj.put(key, uriObj.getQueryParameter(key));
                            }
                        }

                    } catch (Exception e) {
                    }
                }

                // The click record is wrapped in a one-element click_sta array and passed to
                // ShortVideoService.o on the app executor. The reply arrives on the main thread
                // and is not used.
                JSONArray stas = new JSONArray();
                stas.add(detailObj);
                JSONObject requestParams = new JSONObject();
                requestParams.put("click_sta", stas);
                ShortVideoService praiseSTAService = MPApplication.Companion.getInstance().appComponent().api().a(ShortVideoService.class);
                praiseSTAService.o(requestParams).subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().getExecutor()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new Observer() {
                            @Override
                            public void onSubscribe(Disposable disposable) {

                            }

                            @Override
                            public void onNext(Object o) {
                                JSONObject result = (JSONObject) o;

                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                // Next, the id and position are passed to AppPropertyChangeHub under
                // VideoHomeList:event:preload:next.
                JSONObject obj = new JSONObject();
                obj.put("id",getDataJSONObject().getIntValue("id"));
                obj.put("position",getDataJSONObject().getIntValue("position"));
                AppPropertyChangeHub.a.a("VideoHomeList:event:preload:next",obj);
            }

        }


        // hideWidgets fades the controls only when not already playing. Duration, title and mask
        // are hidden before the checks, so they stay hidden when a panel is shown instead of
        // starting playback.
        hideWidgets(getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING);
        durationTv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        maskIv.setVisibility(View.GONE);

        // The offline check comes before the Wi-Fi check, so with no network at all the error
        // panel is shown rather than the Wi-Fi tip.
        if (needNetworkError()){
            showLoadError();
            return;
        }
        // FeedVideoSharedState.playIn4G is set by the continue button in onClick. Once set, the Wi-Fi tip is
        // skipped on later clicks.
        if (getNeedShowWifiError() && shouldShowWifiError() && !FeedVideoSharedState.playIn4G) {
            showWifiTip();
            return;
        }
        // When not already playing, the stored position for this id, or 0, becomes both the seek
        // target and startPosition. readTimeMs is reset so the next report counts from this point.
        if (mCurrentState != GSYVideoView.CURRENT_STATE_PLAYING) {
            if (getNeedContinuePlay()){
                int currentId = getDataJSONObject().getIntValue("id");
                startPosition = FeedVideoSharedState.playPositionMap.containsKey(currentId) ? ((Integer) FeedVideoSharedState.playPositionMap.get(currentId)).intValue() : 0;
                readTimeMs = 0;
                setSeekOnStart(startPosition);
            }
        }

        cancelDismissControlViewTimer();
        super.clickStartIcon();
    }




    /**
     * True for a remote URL that is not cached while Wi-Fi is off. File URLs, android.resource
     * URLs and a null URL never make it true.
     */
    protected boolean shouldShowWifiError() {
        return mOriginUrl != null && !mOriginUrl.startsWith("file")
                && !mOriginUrl.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)
                && !CommonUtil.isWifiConnected(getContext())
                && !getGSYVideoManager().cachePreview(mContext.getApplicationContext(), mCachePath, mOriginUrl);
    }

    /**
     * Same shape as shouldShowWifiError, but it checks for any network through NetworkStatusUtils.
     */
    protected boolean needNetworkError(){
        return mOriginUrl != null && !mOriginUrl.startsWith("file")
                && !mOriginUrl.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)
                && !NetworkStatusUtils.isNetworkConnected(MPApplication.Companion.getInstance())
                && !getGSYVideoManager().cachePreview(mContext.getApplicationContext(), mCachePath, mOriginUrl);
    }

    /**
     * Starts requested from code take the same path as a tap, network checks included.
     */
    @Override
    public void startPlayLogic() {
        clickStartIcon();
    }

    /**
     * With true, sets the buffer icon and spins it from 0 to 359 degrees around its center, one
     * turn every 800 ms, repeating forever at constant speed. With false, clears the animation and
     * hides the view.
     */
    public void setLoadingAnimation(ImageView imageView, boolean isAnimation) {
        if (isAnimation) {
            imageView.setImageResource(R.drawable.gsyvideo_base_icon_buffer);
            RotateAnimation animation = new RotateAnimation(0f, 359f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(800);
            animation.setInterpolator(new LinearInterpolator());
            imageView.setAnimation(animation);
            animation.start();
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.clearAnimation();
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Prepares a replay. The replay count goes up, the position is zeroed and, with continue-play,
     * the stored position for this id becomes 0, so the next start seeks to the beginning. The
     * replay panel is then shown on this player and on the full-window one.
     */
    public void resetPlayback() {
        replayCount++;
        curPlayPosition = 0;
        if (getNeedContinuePlay()){
            FeedVideoSharedState.playPositionMap.put(getDataJSONObject().getIntValue("id"),0);
        }
        hideWidgets(false);
        replayLayout.setVisibility(VISIBLE);
        GSYVideoPlayer fullScreenPlayer = getFullWindowPlayer();
        // The autoplay:next event goes to AppPropertyChangeHub only from the small player, never
        // while fullscreen.
        if (!isIfCurrentIsFullscreen()&&getNeedVideoState()){
            JSONObject obj = new JSONObject();
            obj.put("id",getDataJSONObject().getIntValue("id"));
            obj.put("position",getDataJSONObject().getIntValue("position"));
            AppPropertyChangeHub.a.a("VideoHomeList:event:autoplay:next",obj);
        }

        if (fullScreenPlayer == null){
            return;
        }
        fullScreenPlayer.findViewById(R.id.video_player_replay_layout).setVisibility(VISIBLE);
        fullScreenPlayer.findViewById(R.id.title).setVisibility(View.GONE);
        fullScreenPlayer.findViewById(R.id.thumb).setVisibility(VISIBLE);
        fullScreenPlayer.findViewById(R.id.back).setVisibility(VISIBLE);
        fullScreenPlayer.findViewById(R.id.home_feed_video_duration_tv).setVisibility(GONE);
    }

    /**
     * Unlike showLoadError, this also hides the duration, title and mask before showing the error
     * panel. r calls it.
     */
    public void showErrorView() {
        durationTv.setVisibility(View.GONE);
        titleTv.setVisibility(View.GONE);
        maskIv.setVisibility(View.GONE);
        hideWidgets(false);
        errorLayout.setVisibility(VISIBLE);
        if (getFullWindowPlayer() != null) {
            getFullWindowPlayer().findViewById(R.id.video_player_replay_layout).setVisibility(View.GONE);
            getFullWindowPlayer().findViewById(R.id.video_player_wifi_tip_layout).setVisibility(View.GONE);
            getFullWindowPlayer().findViewById(R.id.video_player_error_layout).setVisibility(VISIBLE);
            getFullWindowPlayer().findViewById(R.id.title).setVisibility(GONE);
        }
    }

    /**
     * handlePlayClick calls this when offline. On the full-window player, the error panel is shown
     * and the other panels and the title are hidden.
     */
    public void showLoadError() {
        hideWidgets(false);
        errorLayout.setVisibility(VISIBLE);
        if (getFullWindowPlayer() != null){
            getFullWindowPlayer().findViewById(R.id.video_player_replay_layout).setVisibility(View.GONE);
            getFullWindowPlayer().findViewById(R.id.video_player_wifi_tip_layout).setVisibility(View.GONE);
            getFullWindowPlayer().findViewById(R.id.video_player_error_layout).setVisibility(VISIBLE);
            getFullWindowPlayer().findViewById(R.id.title).setVisibility(GONE);
        }

    }

    /**
     * Shows the Wi-Fi panel on both players, each with its own size text. pauseForWifi and
     * handlePlayClick call it.
     */
    public void showWifiTip() {
        hideWidgets(false);
        wifiTipLayout.setVisibility(View.VISIBLE);
        setWifiTipText(sizeTipsTv);
        if (getFullWindowPlayer() != null) {
            getFullWindowPlayer().findViewById(R.id.video_player_replay_layout).setVisibility(View.GONE);
            getFullWindowPlayer().findViewById(R.id.video_player_wifi_tip_layout).setVisibility(VISIBLE);
            getFullWindowPlayer().findViewById(R.id.video_player_error_layout).setVisibility(View.GONE);
            setWifiTipText((TextView) getFullWindowPlayer().findViewById(R.id.video_size_tv_tips));
            getFullWindowPlayer().findViewById(R.id.title).setVisibility(GONE);

        }
    }

    /**
     * Builds the tip from the lead-in text, then the formatted fileSize when it is above 0, then
     * the trailing word. The size gets a ClickableSpan whose onClick is empty; the span only
     * colors the size and removes its underline. LinkMovementMethod is set so the span takes
     * effect, and a transparent highlight color is taken from activity.
     */
    private void setWifiTipText(TextView videoSizeTips) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("");
        SpannableString tips1 = new SpannableString("继续播放将消耗");
        spannableBuilder.append(tips1);
        if (fileSize > 0) {
            String formatSize = FileUtils.formatFileSize(fileSize);
            SpannableString size = new SpannableString(formatSize);
            size.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#FF2F92FF"));
                    ds.setUnderlineText(false);
                    ds.clearShadowLayer();
                    videoSizeTips.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
                }
            }, 0, formatSize.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBuilder.append(size);
        }
        SpannableString tips2 = new SpannableString("流量");
        spannableBuilder.append(tips2);
        videoSizeTips.setText(spannableBuilder);
        videoSizeTips.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer fullVideoPlayer, FrameLayout frameLayout) {
        super.resolveFullVideoShow(context, fullVideoPlayer, frameLayout);
        Debuger.printfLog("landvideo resolveFullVideoShow"+ (fullVideoPlayer instanceof LandLayoutPlayVideo));
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The progress, volume and brightness dialogs of the player being left are dismissed
        // before the base resolveNormalVideoShow runs. The cast expects a LandLayoutPlayVideo or
        // null.
        LandLayoutPlayVideo textureView = (LandLayoutPlayVideo) gsyVideoPlayer;
        if (textureView != null) {
            textureView.dismissProgressDialog();
            textureView.dismissVolumeDialog();
            textureView.dismissBrightnessDialog();
        }
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }


    /**
     * getNeedContinuePlay, getNeedShowWifiError and getNeedVideoState all return true here.
     * Subclasses can override them to turn off position saving, the Wi-Fi tip, or the list events
     * and click record.
     */
    protected boolean getNeedContinuePlay(){
        return true;
    }

    protected boolean getNeedShowWifiError(){
        return true;
    }

    protected boolean getNeedVideoState(){
        return true;
    }

    @Override
    public void a(String url, Object... objects) {

    }

    @Override
    public void b(String url, Object... objects) {

    }

    @Override
    public void d(String url, Object... objects) {

    }

    /**
     * c passes video_feed_start with the video id to GrowthEventTracker. h sends the same event,
     * but only when a full-window LandLayoutPlayVideo exists.
     */
    @Override
    public void c(String url, Object... objects) {
        JSONObject detailObj = new JSONObject();
        detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
        GrowthEventTracker.a().a("video_feed","video_feed_start",detailObj.toJSONString());
    }

    /**
     * e and f are identical: each sets pausedByUser and passes video_feed_pause with the video id
     * to GrowthEventTracker.
     */
    @Override
    public void e(String url, Object... objects) {
        pausedByUser = true;
        JSONObject detailObj = new JSONObject();
        detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
        GrowthEventTracker.a().a("video_feed","video_feed_pause",detailObj.toJSONString());
    }

    @Override
    public void f(String url, Object... objects) {
        pausedByUser = true;
        JSONObject detailObj = new JSONObject();
        detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
        GrowthEventTracker.a().a("video_feed","video_feed_pause",detailObj.toJSONString());
    }

    /**
     * Marks this player so its next changeUiToPlayingShow keeps the controls on screen and starts
     * the dismiss timer.
     */
    @Override
    public void g(String url, Object... objects) {
        pausedByUser = false;
        pauseKeepsControls = true;
    }

    /**
     * Same as g, except the flag is set on the full-window player, where the fullscreen branch of
     * changeUiToPlayingShow reads it.
     */
    @Override
    public void h(String url, Object... objects) {
        pausedByUser = false;
        if (getFullWindowPlayer()!=null && getFullWindowPlayer() instanceof LandLayoutPlayVideo){
            ((LandLayoutPlayVideo) (getFullWindowPlayer())).pauseKeepsControls = true;
            JSONObject detailObj = new JSONObject();
            detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed","video_feed_start",detailObj.toJSONString());

        }

    }

    @Override
    public void m(String url, Object... objects) {

    }

    @Override
    public void n(String url, Object... objects) {

    }

    @Override
    public void o(String url, Object... objects) {

    }

    /**
     * Setting controlsHidden on this player makes the next changeUiToPlayingShow show the controls
     * instead of fading them out. j sets the same flag on the full-window player.
     */
    @Override
    public void i(String url, Object... objects) {
        controlsHidden = true;

    }



    @Override
    public void p(String url, Object... objects) {

    }




    @Override
    public void j(String url, Object... objects) {
        if (getFullWindowPlayer()!=null && getFullWindowPlayer() instanceof LandLayoutPlayVideo){
            ((LandLayoutPlayVideo) (getFullWindowPlayer())).controlsHidden = true;
        }
    }


    /**
     * Besides passing video_feed_full, this prepares the full-window player: the description
     * becomes the title, the cover loads from cover_url, and the back button, duration, mask and
     * start button are hidden.
     */
    @Override
    public void k(String url, Object... objects) {
        JSONObject detailObj = new JSONObject();
        detailObj.put("video_id", getDataJSONObject().getIntValue("id"));
        GrowthEventTracker.a().a("video_feed","video_feed_full",detailObj.toJSONString());
        GSYVideoPlayer fullWindowPlayer = getFullWindowPlayer();
        if (fullWindowPlayer != null) {
            fullWindowPlayer.findViewById(R.id.home_feed_video_duration_tv).setVisibility(View.GONE);
            fullWindowPlayer.getTitleTextView().setText(description);
            fullWindowPlayer.getBackButton().setVisibility(GONE);
            ((SimpleDraweeView)fullWindowPlayer.findViewById(R.id.translation_iv)).setImageURI(getDataJSONObject().getString("cover_url"));
            fullWindowPlayer.findViewById(R.id.video_item_play_mask_iv).setVisibility(View.GONE);
            fullWindowPlayer.findViewById(R.id.start).setVisibility(View.GONE);
        }

    }

    @Override
    public void q(String url, Object... objects) {

    }

    @Override
    public void l(String url, Object... objects) {
        if (floatWindowHelper != null){
            floatWindowHelper.backToProtVideo();
        }
    }



    @Override
    public void r(String url, Object... objects) {
        showErrorView();
    }



    /**
     * The body is empty, so this player does nothing in touchDoubleUp.
     */
    @Override
    protected void touchDoubleUp() {

    }

    @Override
    public void s(String url, Object... objects) {

    }

    @Override
    public void w(String url, Object... objects) {

    }

    /**
     * t and u set keepControlsVisible on this player or on the full-window one.
     * changeUiToPlayingClear clears it on both.
     */
    @Override
    public void t(String url, Object... objects) {
        keepControlsVisible = true;
    }



    @Override
    public void u(String s, Object... objects) {
        if (getFullWindowPlayer() != null && getFullWindowPlayer() instanceof LandLayoutPlayVideo){
            ((LandLayoutPlayVideo) getFullWindowPlayer()).keepControlsVisible = true;
        }
    }

    @Override
    public void v(String url, Object... objects) {
        // The release and resetPlayback run before the report. resetPlayback zeroes
        // curPlayPosition and stores 0 in FeedVideoSharedState.playPositionMap for this id, so a later start begins
        // from the top. startPosition is still intact here because it is only cleared below.
        GSYVideoManager.instance().releaseMediaPlayer();
        resetPlayback();

        // With no start offset the whole video counts; with one, only the remainder counts.
        // Example: durationMs 150000 and startPosition 30000 give readDuration 120000 and pro 80,
        // while startPosition 0 gives pro 100. A durationMs of 0 divides by 1.
        long readDuration = durationMs - startPosition > 0 ? durationMs - startPosition : durationMs;
        JSONObject detailObj = new JSONObject();
        detailObj.put("id",getDataJSONObject().getIntValue("id"));
        long pro = readDuration*100/(durationMs == 0 ? 1 : durationMs);
        detailObj.put("pro",pro+"%");
        long duration = getDataJSONObject().getLongValue("duration");
        if (duration <=0 ){
            duration = getDuration()/1000;
        }
        DecimalFormat format = new DecimalFormat("0.00");
        long readTime = duration*pro;//达到的进度*duration = xx% duration
        detailObj.put("duration",format.format(Float.valueOf(readTime/100L)));
        getDataJSONObject().getJSONObject("growth_data");
        detailObj.put("path", uriPath);
        putTags(detailObj);
        GrowthEventTracker.a().a("video","video_pro",detailObj.toJSONString());
        String maskId = getDataJSONObject().getString("mask_id");
        maskId = TextUtils.isEmpty(maskId) ? "" : maskId;
        int worksType = getDataJSONObject().getIntValue("works_type");
        long readTimePerSec = (long) (readTime/100.0F);
        long readTimeDiff = readTimePerSec - readTimeMs;
        AppLog.c("video:play:worksReadDuration:complete", readTimeDiff + "");
        MPWorksReadReportService.Companion.worksReadReport(maskId, WorksType.valueOf(worksType), readTimeDiff, pro / 100.0f, null);
        // readTimeMs and startPosition go back to 0 after this final report, so the next play is
        // measured from scratch.
        readTimeMs = 0;
        startPosition = 0;
        disposeTimer();
        reportWatchTime();
    }


    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        // Example: position 30000 of 120000 ms gives progress 25, stored in both progressPercent
        // and lastPercent; durationMs keeps 120000 for v.
        int currentPosition = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        int progress = currentPosition * 100 / (duration == 0 ? 1:duration);
        durationMs = duration;
        progressPercent = progress;
        lastPercent = progress;

        // The event fires on every progress update once past 29 percent while the id is absent
        // from FeedVideoSharedState.rcmdVideoList. With 45000 of 150000 ms it fires; with 43500 (29 percent) it
        // does not.
        if (getDataJSONObject() != null && !FeedVideoSharedState.rcmdVideoList.contains(getDataJSONObject().getInteger("id")) && progressPercent>29 && getNeedVideoState()){
            JSONObject obj = new JSONObject();
            obj.put("id",getDataJSONObject().getIntValue("id"));
            obj.put("position",getDataJSONObject().getIntValue("position"));
            AppPropertyChangeHub.a.a("VideoHomeList:event:excute_insert",obj);
        }
    }

    /**
     * Pauses first and then shows the Wi-Fi panel, whereas handlePlayClick shows that panel only
     * before a start.
     */
    public void pauseForWifi(){
        onVideoPause();
        showWifiTip();
    }

    @Override
    public int getCurrentPositionWhenPlaying() {
        return super.getCurrentPositionWhenPlaying();
    }


    /**
     * After the base copy, the item JSON is given to the target through setDataJSONObject, so code
     * that runs on the target, such as the cover load in k, has the item data.
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        MPStandardGSYVideoPlayer sf = (MPStandardGSYVideoPlayer) from;
        MPStandardGSYVideoPlayer gmf = (MPStandardGSYVideoPlayer) to;
        gmf.setDataJSONObject(sf.getDataJSONObject());
    }

    /**
     * Saves the position whenever it changes and is nonzero. With continue-play it also stores the
     * position in FeedVideoSharedState.playPositionMap under the item id, where handlePlayClick
     * and reportProgress read it. A position of 0 never overwrites the saved one.
     */
    @Override
    public void a(int progress, int secProgress, int currentPosition, int duration) {
        if (curPlayPosition != currentPosition && currentPosition != 0){
            curPlayPosition = currentPosition;
            if (getNeedContinuePlay()){
                FeedVideoSharedState.playPositionMap.put(getDataJSONObject().getIntValue("id"),currentPosition);
            }
        }
    }


    /**
     * Stores the listener that handlePlayClick's timer calls. Passing null stops those calls.
     */
    public void setShowWxShareIconListener(WxShareIconListener listener){
        shareIconListener = listener;
    }
}
