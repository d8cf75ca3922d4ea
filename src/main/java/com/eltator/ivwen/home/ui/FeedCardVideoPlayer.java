/*
 * Feed-card video player built on MPStandardGSYVideoPlayer. updateUi binds one feed item's JSON
 * (cover, title, duration text, scale ratio, report path), and the changeUiTo... hooks then switch
 * the overlays for each playback state, copying them onto the full-window player when one exists.
 * Progress comes in through setTextAndProgress and the four-argument a(...) callback and is held
 * in currentPercent, totalDuration, curPlayPosition and FeedVideoSharedState.playPositionMap.
 * reportProgress (on pause or return to normal) and v(...) turn those values into a "video_pro"
 * event and a works-read report, then reset them. The drag, volume and user-pause flags are set by
 * the single-letter callbacks, often on the full-window player, and changeUiToPlayingShow reads
 * and clears them. updateUi must run before start or reporting, because activity, the data JSON
 * and uriPath come only from it.
 */
package com.eltator.ivwen.home.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.VolumeState;
import com.eltator.ivwen.customvideo.CustomRenderView;
import com.eltator.ivwen.foundation.enums.WorksType;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.home.widgets.MPStandardGSYVideoPlayer;
import com.eltator.ivwen.service.MPWorksReadReportService;
import com.eltator.mpui.mpTextView.MPTextView;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.FeedVideoSharedState;
import com.umeng.apm.monitor.PlayerOrientationHelper;
import com.umeng.apm.monitor.AppPropertyChangeHub;
import com.umeng.apm.monitor.VideoPreloader;
import com.umeng.apm.monitor.PlayProgressListener;
import com.umeng.apm.monitor.VideoPlayerCallbacks;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import moe.codeest.enviews.ENDownloadView;

/**
 * A single class serves as the View.OnClickListener for the replay and continue views, the
 * PlayProgressListener and the VideoPlayerCallbacks receiver, so the state below is shared by all
 * those entry points.
 */
public class FeedCardVideoPlayer extends MPStandardGSYVideoPlayer implements View.OnClickListener, PlayProgressListener, VideoPlayerCallbacks {
    /**
     * The three UI-intent flags are set by t/u (dragging), i/j (volume) and g/h (user pause),
     * either on this instance or on the full-window player. changeUiToPlayingShow reads them to
     * choose the control layout, then clears them.
     */
    public boolean isDragging = false;
    public boolean isVolumeChanging = false;
    public boolean isPausedByUser = false;
    protected Activity activity;
    protected MPTextView durationText;
    protected AppCompatTextView titleText;
    protected LinearLayout replayLayout;
    String description;
    /**
     * Holds this default until updateUi overwrites it with "sScreenScaleRatio". addTextureView and
     * startPlayLogic compare it with 1.0f: above picks show type -5, otherwise 4. The default and
     * a missing key (read as 0) both give 4.
     */
    public float screenScaleRatio = 0.31578946F;
    JSONObject dataJson;
    private int currentVolume = 0;
    private boolean isLoaded = false;
    private int progressPercent = 0;
    //时长
    private long totalDuration = 0;
    /**
     * Subtracted from the played position when progress is reported, and set back to 0 after every
     * report; in this class it is only ever assigned 0.
     */
    private long startPosition = 0;
    /**
     * Set true by e and f and false by g and h; no shown code reads it.
     */
    public boolean isPaused = false;
    /**
     * Sent as "path" in every report. updateUi resolves it from the item's uri or growth_data and
     * falls back to "videoTab".
     */
    public String uriPath = "";
    /**
     * Read by init, updateUi and b to show or hide the sound icon and to refresh its image;
     * updateUi overwrites it for each item.
     */
    public boolean showSoundIcon = true;
    //外部setter 和 监听
    public ShareListener shareListener;
    /**
     * Created lazily by enterFullscreen with automatic rotation turned off. l calls
     * backToProtVideo on it only after enterFullscreen has created it.
     */
    public PlayerOrientationHelper orientationUtils;
    private LinearLayout wifiTipLayout;
    private LinearLayout errorLayout;
    private TextView replayText;
    private TextView continueText;
    private ImageView replayIcon;
    private TextView replayLabel;
    private MPDraweeView coverImage;
    private ImageView playMaskImage;
    private TextView sizeText;
    private TextView currentTimeText;
    private ImageView soundIcon;
    private long videoSize = 0;
    //当前播放位置
    private long curPlayPosition = 0;
    /**
     * Latest percentage from setTextAndProgress. A value of 0 makes reportProgress skip, and each
     * completed report sets it back to 0.
     */
    private int currentPercent = 0;
    /**
     * Running read duration, in the same units as the "duration" field, already sent by
     * reportProgress. Each report sends only the difference from this value; v resets it to 0 once
     * the video has finished.
     */
    private long lastReportedDuration = 0;
    private FeedCardListener feedCardListener = null;
    /**
     * Runs on each system volume broadcast. It reads the music-stream volume and shows the mute
     * image at 0 and the sound image otherwise; the null check covers a layout without the sound
     * view.
     */
    private VolumeListener volumeListener = new VolumeListener(new Runnable() {
        @Override
        public void run() {
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (soundIcon != null) {
                if (currentVolume == 0) {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_mute);
                } else {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_sound);
                }
            }
        }
    });
    /**
     * Subscription of the stay timer, kept so disposeTimer can stop it from the tick callback,
     * from the reports or before a restart.
     */
    private io.reactivex.disposables.Disposable progressDisposable;
    //留存时长
    private int stayCount = 0;
    /**
     * Subscription of the 3-second share delay started by clickStart. It is stored here and not
     * disposed anywhere in this class.
     */
    io.reactivex.disposables.Disposable delayDisposable = null;

    public FeedCardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FeedCardVideoPlayer(Context context) {
        super(context);
    }

    public FeedCardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds mTextureView as a CustomRenderView whose constructor argument follows the same split
     * as startPlayLogic: -5 when screenScaleRatio is above 1.0, 4 otherwise. Both branches pass
     * the same container, rotation, filter, matrix, renderer and mode, so only that argument
     * differs. For example, the default ratio 0.31578946 takes the else branch.
     */
    @Override
    protected void addTextureView() {
        if (screenScaleRatio > 1.0f) {
            mTextureView = new CustomRenderView(-5);
            mTextureView.a(getContext(), mTextureViewContainer, mRotate, this,
                    FeedCardVideoPlayer.this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        } else {
            mTextureView = new CustomRenderView(4);
            mTextureView.a(getContext(), mTextureViewContainer, mRotate, this,
                    FeedCardVideoPlayer.this, mEffectFilter, mMatrixGL, mRenderer, mMode);
        }
    }

    /**
     * The full-window copy created by the library is the same class, so this choice gives it the
     * detail layout while the feed card gets the card layout. Both layouts must contain every id
     * that init looks up.
     */
    @Override
    public int getLayoutId() {
        if (isIfCurrentIsFullscreen()) {
            return R.layout.video_player_detail_full_layout;
        }
        return R.layout.home_feed_card_item_video_player_layout;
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

    public FeedCardListener getFeedCardVideoPlayListener() {
        return feedCardListener;
    }

    public void setFeedCardVideoPlayListener(FeedCardListener feedCardVideoPlayListener) {
        this.feedCardListener = feedCardVideoPlayListener;
    }

    /**
     * Runs from the superclass constructor path, so the fields are still at their declared
     * defaults here. The views looked up below must exist in whichever layout getLayoutId
     * returned.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        Debuger.enable();
        replayIcon = (ImageView) findViewById(R.id.video_player_replay_iv);
        replayLabel = (TextView) findViewById(R.id.video_player_replay_tv);
        replayLayout = (LinearLayout) findViewById(R.id.video_player_replay_layout);
        wifiTipLayout = (LinearLayout) findViewById(R.id.video_player_wifi_tip_layout);
        errorLayout = (LinearLayout) findViewById(R.id.video_player_error_layout);
        replayText = (TextView) findViewById(R.id.video_replay_tv);
        continueText = (TextView) findViewById(R.id.video_play_continue_tv);
        coverImage = (MPDraweeView) findViewById(R.id.translation_iv);
        durationText = (MPTextView) findViewById(R.id.home_feed_video_duration_tv);
        titleText = (AppCompatTextView) findViewById(R.id.home_video_title);
        playMaskImage = (ImageView) findViewById(R.id.video_item_play_mask_iv);
        sizeText = (TextView) findViewById(R.id.video_size_tv_tips);
        currentTimeText = (TextView) findViewById(R.id.home_feed_card_item_video_player_current);
        soundIcon = (ImageView) findViewById(R.id.home_feed_card_item_video_player_sound);
        // showSoundIcon still holds its default true at this point; updateUi applies the item's
        // real choice later.
        if (showSoundIcon) {
            soundIcon.setVisibility(VISIBLE);
        } else {
            soundIcon.setVisibility(GONE);
        }
        {
            if (soundIcon != null) {
                soundIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the library-wide mute flag together with the icon. VolumeState
                        // gets true when mute is turned off and false when it is turned on, and
                        // b(...) reads that value back so it does not mute a user who chose sound.
                        if (GSYVideoManager.instance().isNeedMute()) {
                            soundIcon.setImageResource(R.mipmap.feed_card_item_sound);
                            VolumeState.setMuted(true);
                            GSYVideoManager.instance().setNeedMute(false);
                        } else {
                            soundIcon.setImageResource(R.mipmap.feed_card_item_mute);
                            VolumeState.setMuted(false);
                            GSYVideoManager.instance().setNeedMute(true);
                        }
                    }
                });
            }
        }
        // These five views share onClick below, which tells them apart by id.
        replayLayout.setOnClickListener(this);
        replayText.setOnClickListener(this);
        continueText.setOnClickListener(this);
        replayIcon.setOnClickListener(this);
        replayLabel.setOnClickListener(this);
        durationText.setVisibility(VISIBLE);
        titleText.setVisibility(VISIBLE);
        playMaskImage.setVisibility(VISIBLE);
        getTitleTextView().setVisibility(GONE);
        getBackButton().setVisibility(GONE);
        // Runs after the three setVisibility(VISIBLE) calls above and hides durationText,
        // titleText and playMaskImage again. They stay hidden until updateUi or changeUiToNormal
        // shows them.
        hideWidgets(false);
        setVideoAllCallBack(this);
        progressPercent = 0;
        currentPercent = 0;
        // The cover thumbnail is forced visible only when the player has not started (state -1 or
        // NORMAL) or has failed, so a view rebuilt mid-playback keeps its current surface.
        if (mThumbImageViewLayout != null &&
                (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL
                        || mCurrentState == CURRENT_STATE_ERROR)) {
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }

        // Replaces the library's fullscreen handling with enterFullscreen, which also rotates the
        // activity.
        getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接全屏
                enterFullscreen();
            }
        });

        // Acts only while the configuration is landscape. It switches the activity to portrait,
        // and when something is playing or a full window is up it returns to the small window and
        // posts the autoplay-next event for this item's id and position.
        setBackFromFullScreenListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接退出全屏
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if (GSYVideoManager.instance().isPlaying() || GSYVideoManager.isFullState(activity)) {
                        GSYVideoManager.backFromWindowFull((Context) activity);
                        // Depends on activity and the data JSON set in updateUi; without data the
                        // event is skipped.
                        if (getNeedVideoState() && getDataJSONObject() != null) {
                            JSONObject userJson = new JSONObject();
                            userJson.put("id", getDataJSONObject().getIntValue("id"));
                            userJson.put("position", getDataJSONObject().getIntValue("position"));
                            AppPropertyChangeHub.a.a("VideoHomeList:event:autoplay:next", userJson);
                        }
                    }
                }
            }
        });
        // Registers this instance as the progress listener, which feeds the four-argument a(...)
        // below.
        setGSYVideoProgressListener(this);
    }

    /**
     * Returns the item's "position" value, or 0 when no data has been bound.
     */
    public int getVideoPosition() {
        int position = 0;
        if (getDataJSONObject() != null) {
            return getDataJSONObject().getIntValue("position");
        }
        return position;
    }

    /**
     * Creates the orientation helper on first use and asks it to rotate unless getIsLand() already
     * returns 1, then opens the full window with the action bar and status bar flags both true.
     */
    public void enterFullscreen() {
        if (orientationUtils == null) {
            orientationUtils = new PlayerOrientationHelper(activity, this);
            orientationUtils.setEnable(false);
        }
        if (orientationUtils.getIsLand() != 1) {
            orientationUtils.resolveByClick();
        }
        //直接横屏
        startWindowFullscreen(activity, true, true);
    }

    /**
     * Every click is first passed to super.onClick, and then the id picks the extra action. The
     * two replay ids post a "video_feed_restart" event before restarting.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.surface_container || v.getId() != R.id.start) {
            super.onClick(v);
        }
        if (v.getId() == R.id.video_replay_tv) {
            //重播的逻辑
            clickStart(false);
        } else if (v.getId() == R.id.video_play_continue_tv) {
            //非WiFi网络，点击继续播放
            FeedVideoSharedState.playIn4G = true;
            clickStart(false);
        } else if (v.getId() == R.id.video_player_replay_iv) {
            // Reads "id" from the bound data without a null check, so these replay views rely on
            // updateUi having run.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed", "video_feed_restart", jsonObject.toJSONString());
            clickStart(true);
        } else if (v.getId() == R.id.video_player_replay_tv) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed", "video_feed_restart", jsonObject.toJSONString());
            clickStart(true);
        }
    }

    /**
     * Hides every overlay on the card and, when a full-window player exists, the same ids inside
     * it. The pauseCover argument is not read.
     */
    public void hideWidgets(boolean pauseCover) {
        Debuger.printfLog("hideAllWidget");
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mTopContainer, GONE);
        setViewShowState(mLoadingProgressBar, GONE);
        replayLayout.setVisibility(GONE);
        wifiTipLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        durationText.setVisibility(GONE);
        titleText.setVisibility(GONE);
        setViewShowState(playMaskImage, GONE);
        setViewShowState(mStartButton, GONE);

        // Returns early when no full window is showing; only the card's own views were changed
        // above.
        GSYVideoPlayer gsyVideoPlayer = getFullWindowPlayer();
        if (gsyVideoPlayer == null) {
            return;
        }

        gsyVideoPlayer.findViewById(R.id.video_player_replay_layout).setVisibility(GONE);
        gsyVideoPlayer.findViewById(R.id.video_player_wifi_tip_layout).setVisibility(GONE);
        gsyVideoPlayer.findViewById(R.id.video_player_error_layout).setVisibility(GONE);
        gsyVideoPlayer.findViewById(R.id.loading).setVisibility(GONE);
        gsyVideoPlayer.findViewById(R.id.start).setVisibility(GONE);
        gsyVideoPlayer.findViewById(R.id.home_feed_video_duration_tv).setVisibility(GONE);
        gsyVideoPlayer.findViewById(R.id.video_item_play_mask_iv).setVisibility(GONE);
    }

    @Override
    public void hideAllWidget() {
        hideWidgets(true);
    }

    /**
     * Shows the pause image only while PLAYING; the error state and every other state get the same
     * play image.
     */
    @Override
    protected void updateStartImage() {
        if (mStartButton instanceof ImageView) {
            ImageView imageView = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                imageView.setImageResource(R.drawable.gsyvideo_base_pause_icon);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                imageView.setImageResource(R.drawable.home_video_play_icon);
            } else {
                imageView.setImageResource(R.drawable.home_video_play_icon);
            }
        }
    }

    //每个视频需要刷新的部分
    public void updateUi(Activity activity, JSONObject dataJson, boolean showSound) {
        //sScreenScaleRatio
        screenScaleRatio = dataJson.getFloatValue("sScreenScaleRatio");
        // updateUi rebinds the reused card to a new item: scale ratio, data JSON, activity, cover,
        // duration text, description, size and report path. Keys that are missing fall back to ""
        // or 0.
        AppLog.g("tag", "feedcardplayvideo updateUi is: " + screenScaleRatio);
        // GSYVideoType keeps the scale ratio globally, not per player, so binding another card
        // overwrites it. startPlayLogic sets it again just before starting.
        GSYVideoType.setScreenScaleRatio(screenScaleRatio);
        showSoundIcon = showSound;
        this.dataJson = dataJson;
        this.setDataJSONObject(this.dataJson);
        this.activity = activity;
        // Hooks the volume receiver to the activity's start and stop events. Adding the same
        // observer again on a later rebind is ignored by the lifecycle registry.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(volumeListener);
        }
        // The cover is read from "cover_img_url" here, while k(...) reads "cover_url" for the
        // full-window copy.
        this.coverImage.setImageURI(this.dataJson.containsKey("cover_img_url") ? this.dataJson.getString("cover_img_url") : "");
        this.durationText.setText(this.dataJson.containsKey("duration_display") ? this.dataJson.getString("duration_display") : "");
        this.description = this.dataJson.containsKey("description") ? this.dataJson.getString("description") : "";
        this.videoSize = this.dataJson.containsKey("size") ? this.dataJson.getLongValue("size") : 0;
        this.titleText.setText(description);
        this.durationText.setVisibility(VISIBLE);
        this.titleText.setVisibility(VISIBLE);
        if (soundIcon != null) {
            soundIcon.setVisibility(showSoundIcon == true ? View.VISIBLE : View.GONE);
        }

        String uri = "";
        if (dataJson.containsKey("uri")) {
            uri = dataJson.getString("uri");
        }
        // When a uri is present, its "__path__" query parameter becomes uriPath. If the parameter
        // is absent, uriPath keeps the value from the previous binding. Exceptions from parsing,
        // for example from a non-hierarchical uri, are swallowed so that binding still completes.
        if (!TextUtils.isEmpty(uri)) {
            try {
                Uri datauri = Uri.parse(uri);
                Set<String> data = datauri.getQueryParameterNames();
                for (String parameter_name : data) {
                    if (parameter_name.equals("__path__")) {
                        uriPath = datauri.getQueryParameter(parameter_name);
                        break;
                    }
                }
            } catch (Exception e) {

            }
        } else {
            // With no uri, the path comes from growth_data.path, or "videoTab" when growth_data is
            // missing.
            uriPath = dataJson.getJSONObject("growth_data") != null ? dataJson.getJSONObject("growth_data").getString("path") : "videoTab";
        }
        if (TextUtils.isEmpty(uriPath)) {
            uriPath = "videoTab";
            AppLog.d("tag", "updateUI uriPath is null ");
        }
    }

    /**
     * Restores the idle cover: start button, thumbnail, play mask and title stay visible, while
     * the duration text, progress bar and fullscreen button stay hidden. In a full window it also
     * shows the back button, top bar, title and start button.
     */
    @Override
    public synchronized void changeUiToNormal() {
        hideWidgets(false);
        Debuger.printfLog("changeUiToNormal");
        GSYVideoPlayer gsyVideoPlayer = getFullWindowPlayer();
        if (gsyVideoPlayer != null) {
            gsyVideoPlayer.getBackButton().setVisibility(VISIBLE);
            gsyVideoPlayer.findViewById(R.id.bottom_progressbar).setVisibility(GONE);
            gsyVideoPlayer.findViewById(R.id.layout_top).setVisibility(VISIBLE);
            gsyVideoPlayer.findViewById(R.id.title).setVisibility(VISIBLE);
            gsyVideoPlayer.findViewById(R.id.start).setVisibility(VISIBLE);
            gsyVideoPlayer.findViewById(R.id.home_feed_video_duration_tv).setVisibility(VISIBLE);
            gsyVideoPlayer.findViewById(R.id.video_item_play_mask_iv).setVisibility(VISIBLE);
        }
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mLockScreen, mIfCurrentIsFullscreen && mNeedLockFull ? VISIBLE : GONE);

        setViewShowState(playMaskImage, VISIBLE);
        setViewShowState(durationText, GONE);
        setViewShowState(titleText, VISIBLE);

        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mProgressBar, GONE);
        setViewShowState(mFullscreenButton, GONE);
        setViewShowState(mBottomProgressBar, GONE);
        playMaskImage.setImageResource(R.drawable.video_item_play_mask);
        updateStartImage();
        // Stops whichever loading indicator the layout uses: ENDownloadView is reset, and a plain
        // ImageView loses its rotation and is hidden.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        // Entering the normal state flushes the progress report for the playback that just ended;
        // reportProgress itself decides whether there is anything to send.
        reportProgress("changeUiToNormal");
    }

    /**
     * Shows the loading indicator over the thumbnail, with the start button kept invisible so it
     * cannot be tapped twice.
     */
    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(playMaskImage, GONE);
        setViewShowState(durationText, GONE);
        setViewShowState(titleText, GONE);
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);

        // The ENDownloadView animation is started only from getCurrentState() 0, so a repeated
        // preparing call does not restart a running animation.
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, true);
        }
    }

    /**
     * Synchronized with startStayTimer and reportStay, because the tick callback can call it while
     * a state hook is running.
     */
    private synchronized void disposeTimer() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    /**
     * Zeroes stayCount and subscribes to the app's tick stream from createTicks(1L); onSubscribe
     * stores the subscription so it can be disposed later.
     */
    private synchronized void startStayTimer() {
        stayCount = 0;
        MPApplication.Companion.getInstance().getAppComponent().tickScheduler().createTicks(1L)
                .subscribe(new io.reactivex.Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        progressDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // Counts one tick only while the state is PLAYING. The first tick in any other
                    // state ends the timer, so the count stops at the first tick after a pause or
                    // stop.
                    public void onTick(Long l) {
                        if (mCurrentState == CURRENT_STATE_PLAYING) {
                            stayCount++;
                            Debuger.printfLog("landvideo mRunnable nd stayCount is: " + stayCount);
                        } else {
                            disposeTimer();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The count is lowered by one before sending, and nothing is sent when the result is 0. For
     * example, stayCount 5 sends "duration" 4 and stayCount 1 sends nothing; both cases leave
     * stayCount at 0.
     */
    private synchronized void reportStay() {
        if (stayCount > 0) {
            stayCount--;
        }
        if (stayCount == 0) return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", getDataJSONObject().getIntValue("id"));
        jsonObject.put("path", uriPath);
        addTags(jsonObject);
        jsonObject.put("duration", stayCount);
        GrowthEventTracker.a().a("video", "video_count", jsonObject.toJSONString());
        stayCount = 0;
    }

    /**
     * Besides laying out the playing controls, this starts the stay timer and uses the drag,
     * volume and pause flags to decide whether the controls stay up and auto-hide or the slim
     * progress bar is shown.
     */
    @Override
    protected void changeUiToPlayingShow() {
        replayLayout.setVisibility(GONE);
        Debuger.printfLog("changeUiToPlayingShow");
        // Starts the timer only when no ticks are pending, so repeated playing-state calls during
        // one playback keep the running count instead of resetting it.
        if (stayCount == 0) {
            disposeTimer();
            startStayTimer();
        }
        // In fullscreen the flags are read from the full-window player, because h, j and u set
        // them there. When that player is missing or of another class, this branch changes no
        // layout.
        if (isIfCurrentIsFullscreen()) {
            if ((this.getFullWindowPlayer() != null && this.getFullWindowPlayer() instanceof FeedCardVideoPlayer)) {
                // With no flag set, the bottom bar and the slim progress bar show and the
                // auto-hide timer is cancelled. With any flag set, the start button, title, back
                // button and dark top/bottom mask show instead.
                if ((((FeedCardVideoPlayer) this.getFullWindowPlayer()).isDragging ||
                        ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isVolumeChanging ||
                        ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isPausedByUser) == false) {
                    setViewShowState(mBottomContainer, VISIBLE);
                    setViewShowState(mProgressBar, GONE);
                    setViewShowState(mFullscreenButton, GONE);
                    setViewShowState(mStartButton, GONE);
                    setViewShowState(mBottomProgressBar, VISIBLE);
                    cancelDismissControlViewTimer();
                } else {
                    setViewShowState(mBottomContainer, GONE);
                    setViewShowState(mProgressBar, GONE);
                    setViewShowState(mFullscreenButton, GONE);
                    setViewShowState(mStartButton, VISIBLE);
                    setViewShowState(mBottomProgressBar, GONE);
                    this.getFullWindowPlayer().getTitleTextView().setVisibility(VISIBLE);
                    this.getFullWindowPlayer().getBackButton().setVisibility(VISIBLE);
                    this.getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).setVisibility(VISIBLE);
                    ((ImageView) this.getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv)).setImageResource(R.drawable.home_video_small_topbto);
                    // The auto-hide timer runs only after a user pause, so controls shown for a
                    // drag or a volume change stay visible.
                    if (((FeedCardVideoPlayer) this.getFullWindowPlayer()).isPausedByUser) {
                        startDismissControlViewTimer();
                    }
                }
                // A drag clears only isDragging. Otherwise the volume and pause flags are cleared,
                // so the next playing call lays out the plain playing controls.
                if (((FeedCardVideoPlayer) this.getFullWindowPlayer()).isDragging) {
                    ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isDragging = false;
                } else {
                    ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isVolumeChanging = false;
                    ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isPausedByUser = false;
                }
            }
        } else {
            // The card variant keeps the bottom bar visible in both cases. It swaps the slim
            // progress bar for the title when a flag is set and starts auto-hide only after a user
            // pause while still PLAYING.
            if ((this.isDragging ||
                    this.isVolumeChanging ||
                    this.isPausedByUser) == false) {
                setViewShowState(mBottomContainer, VISIBLE);
                setViewShowState(mStartButton, GONE);
                setViewShowState(mBottomProgressBar, VISIBLE);
                cancelDismissControlViewTimer();
            } else {
                setViewShowState(mBottomContainer, VISIBLE);
                setViewShowState(mStartButton, GONE);
                setViewShowState(mBottomProgressBar, GONE);
                setViewShowState(titleText, VISIBLE);
                setViewShowState(playMaskImage, GONE);
                if (this.isPausedByUser && (this.mCurrentState == CURRENT_STATE_PLAYING)) {
                    //如果还可以播放 则开始播放消失控制界面计时
                    startDismissControlViewTimer();
                }
            }
            // The same clearing rule as in fullscreen, applied to this instance's own flags.
            if (this.isDragging) {
                this.isDragging = false;
            } else {
                this.isVolumeChanging = false;
                this.isPausedByUser = false;
            }
        }
        // This common part runs for both branches: top bar on, loader and thumbnail off, lock icon
        // only in a lockable full window.
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        updateStartImage();
    }

    /**
     * Shows the paused layout with the title and, in a full window, the dark mask. The auto-hide
     * timer is cancelled first so the paused controls stay up.
     */
    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        cancelDismissControlViewTimer();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mProgressBar, GONE);
        setViewShowState(mFullscreenButton, GONE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        setViewShowState(titleText, VISIBLE);
        setViewShowState(playMaskImage, GONE);
        if (getFullWindowPlayer() != null) {
            getFullWindowPlayer().findViewById(R.id.title).setVisibility(VISIBLE);
            getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).setVisibility(VISIBLE);
            ((ImageView) getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv)).setImageResource(R.drawable.home_video_small_topbto);
        }

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        updateStartImage();

        updatePauseCover();
        // Each pause sends a progress report for the span played since the last report, which is
        // why reportProgress clears its counters afterwards.
        reportProgress("changeUiToPauseShow");
    }

    /**
     * Sends "video_pro" and a works-read report for the span played since the last report, then
     * clears curPlayPosition, startPosition and currentPercent, stops the stay timer and flushes
     * the stay count.
     */
    private void reportProgress(String from) {
        AppLog.d("tag", from + " and curPro is: " + currentPercent + " curPlayPosition is: " + curPlayPosition + " startPosition is: " + startPosition);
        // Skips when nothing has been played since the last report, for example right after
        // changeUiToCompleteShow or a previous report zeroed these values. It also skips when no
        // data is bound or the player reports a duration of 0.
        if (currentPercent == 0 || curPlayPosition == 0) return;
        if (getDataJSONObject() == null) {
            return;
        }

        if (getDuration() == 0) {
            return;
        }
        int id = getDataJSONObject().getIntValue("id");

        //统计播放进度
        if (getNeedContinuePlay()) {
            // With continued play on, the position saved for this id in the shared map replaces
            // the local value, and a missing entry gives 0. The map holds Integer values, as put
            // by a(...) and resetForReplay.
            if (FeedVideoSharedState.playPositionMap.containsKey(id)) {
                curPlayPosition = (Integer) FeedVideoSharedState.playPositionMap.get(id);
            } else {
                curPlayPosition = 0;
            }
        }
        long curPlaySecond = 0L;
        Debuger.printfLog(from + " landvideo  curPlayPosition" + curPlayPosition + " startPosition is " + startPosition + " getDuration is: " + getDuration());
        // A position at or before startPosition counts as 0 played.
        if (curPlayPosition - startPosition > 0) {
            curPlaySecond = curPlayPosition - startPosition;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", getDataJSONObject().getIntValue("id"));
        // The played share of the player's duration as a whole percent. For example,
        // curPlayPosition 45000, startPosition 0 and getDuration() 60000 give pro 75, sent as
        // "75%".
        long pro = curPlaySecond * 100 / (getDuration() == 0 ? 1 : getDuration());
        jsonObject.put("pro", pro + "%");
        // The JSON "duration" is used as is, and getDuration() / 1000 is used only when the JSON
        // value is missing or not positive. For example, 60000 gives 60.
        long duration = getDataJSONObject().getLongValue("duration");
        if (duration <= 0) {
            duration = getDuration() / 1000;
            AppLog.d("tag", "duration <=0 and duration reget is " + duration);
        }
        DecimalFormat df = new DecimalFormat("0.00");
        // Seconds played scaled by the percentage, for example duration 60 and pro 75 give count
        // 4500, and 4500 / 100 = 45, sent as "45.00".
        long count = duration * pro;
        float d = count / 100L;
        jsonObject.put("duration", df.format(d));
        jsonObject.put("path", uriPath);
        JSONObject jo = getDataJSONObject().getJSONObject("growth_data");
        addTags(jsonObject);
        GrowthEventTracker.a().a("video", "video_pro", jsonObject.toJSONString());
        String mMaskId = getDataJSONObject().getString("mask_id");
        if (TextUtils.isEmpty(mMaskId)) {
            mMaskId = "";
        }

        int mWorksType = getDataJSONObject().getIntValue("works_type");
        //保存阅读时长
        long durationCur = (long) (count / 100f);
        long worksReadDuration = durationCur - lastReportedDuration;
        AppLog.c("video:play:worksReadDuration", "" + worksReadDuration);
        // The fraction sent is pro / 100, for example 0.75; a missing "mask_id" is sent as "", and
        // "works_type" is mapped through WorksType.valueOf.
        MPWorksReadReportService.Companion.worksReadReport(mMaskId, WorksType.valueOf(mWorksType), worksReadDuration, (float) pro / 100f, null);
        lastReportedDuration = durationCur;
        //记录当前暂停(销毁)时，累计的阅读时长
        AppLog.c("video:play:pauseDuration", "" + lastReportedDuration);
        //curPlayposition要复位
        curPlayPosition = 0;
        // Clearing these stops a second hook, such as a pause followed by a return to normal, from
        // sending the same span twice.
        startPosition = 0;
        currentPercent = 0;
        // The stay timer is stopped before reportStay so that no tick can change stayCount while
        // it is being sent.
        disposeTimer();
        reportStay();
    }

    /**
     * Adds "tag" to a report: the item's tags array when it has entries, otherwise "" for a
     * missing, null or empty array.
     */
    public void addTags(JSONObject jsonObject) {
        if (getDataJSONObject().containsKey("tags")) {
            JSONArray tagsJsonArray = getDataJSONObject().getJSONArray("tags");
            if (tagsJsonArray != null && tagsJsonArray.size() > 0) {
                jsonObject.put("tag", tagsJsonArray);
            } else {
                jsonObject.put("tag", "");
            }
        } else {
            jsonObject.put("tag", "");
        }
    }

    /**
     * Also hides the title and the play mask on the card and, when present, on the full-window
     * copy, since the superclass hides only its own overlay.
     */
    @Override
    protected void hidePlayOverlay() {
        super.hidePlayOverlay();
        setViewShowState(titleText, GONE);
        setViewShowState(playMaskImage, GONE);
        if (getFullWindowPlayer() != null) {
            getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).setVisibility(GONE);
        }
    }


    /**
     * The card listener hears about preparation only after the superclass has started playback.
     */
    @Override
    public void startAfterPrepared() {
        super.startAfterPrepared();
        if (this.feedCardListener != null) {
            this.feedCardListener.onPrepared();
        }
    }

    /**
     * Buffering keeps the bars visible but swaps the start button for the loading indicator;
     * ENDownloadView starts only from state 0, as in preparing.
     */
    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, INVISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            if (((ENDownloadView) mLoadingProgressBar).getCurrentState() == 0) {
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, true);
        }
    }

    /**
     * curPlayPosition is zeroed before changeUiToNormal, so the report inside it returns early and
     * completion is reported only by v(...).
     */
    @Override
    protected void changeUiToCompleteShow() {
        Debuger.printfLog("changeUiToCompleteShow");
        curPlayPosition = 0;
        changeUiToNormal();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, GONE);
        setViewShowState(mStartButton, GONE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);

        setViewShowState(titleText, GONE);
        setViewShowState(durationText, GONE);

        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
        } else if (mLoadingProgressBar instanceof ImageView) {
            setLoadingAnimation((ImageView) mLoadingProgressBar, false);
        }
        updateStartImage();
    }

    /**
     * Shows the start button over the thumbnail so the user can retry; the error panel itself is
     * shown by showErrorUi through r(...).
     */
    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        setViewShowState(mTopContainer, INVISIBLE);
        setViewShowState(mBottomContainer, INVISIBLE);
        setViewShowState(mStartButton, VISIBLE);
        setViewShowState(mLoadingProgressBar, INVISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, GONE);
        setViewShowState(mLockScreen, (mIfCurrentIsFullscreen && mNeedLockFull) ? VISIBLE : GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView enDownloadView = (ENDownloadView) mLoadingProgressBar;
            enDownloadView.reset();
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
     * Every press of the library start icon goes through clickStart as a replay, so it also
     * schedules the share prompt.
     */
    @Override
    public void clickStartIcon() {
        clickStart(true);
    }

    /**
     * Starts or restarts playback. It passes the item url to VideoPreloader, clears the card
     * overlays, and then hands over to the superclass start logic; replay is false only for the
     * replay text and continue views in onClick.
     */
    public void clickStart(boolean replay) {
        if (this.getDataJSONObject() != null) {
            VideoPreloader.a(MPApplication.getApp()).c(this.getDataJSONObject().getString("url"));
        }

        //在该处处理分享逻辑
        if (mCurrentState == 0 || replay == true) {
            // The share prompt runs 3 seconds later on the main thread, and only when starting
            // from state 0 or on a replay. The timer continues after a pause, so a listener set
            // through setShowWxShareIconListener is called either way.
            io.reactivex.Observable.timer(3L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.from(MPApplication.getApp().getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(new io.reactivex.Observer() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            delayDisposable = d;
                        }

                        @Override
                        public void onNext(Object o) {
                            onTick((Long) o);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        public void onTick(Long l) {
                            int id = getDataJSONObject().getIntValue("id");
                            if (shareListener != null) {
                                shareListener.onShare();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        // The overlays are cleared and the auto-hide timer cancelled before super.clickStartIcon,
        // so the state hooks it triggers start from a bare surface.
        hideWidgets(true);
        durationText.setVisibility(GONE);
        titleText.setVisibility(GONE);
        playMaskImage.setVisibility(GONE);
        cancelDismissControlViewTimer();

        super.clickStartIcon();
    }

    /**
     * Sets the global show type and scale ratio from this card's screenScaleRatio (above 1.0 gives
     * -5, otherwise 4) just before starting, because another card may have changed them since
     * updateUi.
     */
    @Override
    public void startPlayLogic() {
        if (screenScaleRatio > 1.0f) {
            GSYVideoType.setShowType(-5);
        } else {
            GSYVideoType.setShowType(4);
        }
        GSYVideoType.setScreenScaleRatio(screenScaleRatio);
        clickStartIcon();
    }

    /**
     * With show true, the ImageView spins one full turn every 800 ms, linearly around its centre,
     * without end; with show false, the animation is cleared and the view is hidden.
     */
    public void setLoadingAnimation(ImageView view, boolean show) {
        if (show) {
            view.setImageResource(R.drawable.gsyvideo_base_icon_buffer);
            RotateAnimation rotateAnimation =
                    new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(800);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            view.setAnimation(rotateAnimation);
            rotateAnimation.start();
            view.setVisibility(VISIBLE);
        } else {
            view.clearAnimation();
            view.setVisibility(GONE);
        }
    }

    /**
     * These three hooks return true here, and subclasses may override them; getNeedContinuePlay
     * enables the shared position map and getNeedVideoState enables the autoplay and playlist
     * events.
     */
    protected boolean getNeedShowWifiError() {
        return true;
    }

    /**
     * Resets the saved position for this id to 0 so the next start begins at the beginning. It
     * shows the card's bottom bar and mask, and in a full window it shows the replay layout,
     * thumbnail and back button.
     */
    public void resetForReplay() {
        curPlayPosition = 0;
        if (getNeedContinuePlay() && getDataJSONObject() != null) {
            FeedVideoSharedState.playPositionMap.put(getDataJSONObject().getIntValue("id"), 0);
        }
        hideWidgets(false);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(playMaskImage, VISIBLE);
        GSYVideoPlayer gsyVideoPlayer = getFullWindowPlayer();
        // The autoplay-next event is posted only from the card, so a finish in fullscreen does not
        // move the feed on.
        if (!isIfCurrentIsFullscreen() && getNeedVideoState() && getDataJSONObject() != null) {
            JSONObject userJson = new JSONObject();
            userJson.put("id", getDataJSONObject().getIntValue("id"));
            userJson.put("position", getDataJSONObject().getIntValue("position"));
            AppPropertyChangeHub.a.a("VideoHomeList:event:autoplay:next", userJson);
        }
        if (gsyVideoPlayer == null) {
            return;
        }
        gsyVideoPlayer.findViewById(R.id.video_player_replay_layout).setVisibility(VISIBLE);
        gsyVideoPlayer.findViewById(R.id.title).setVisibility(GONE);
        gsyVideoPlayer.findViewById(R.id.thumb).setVisibility(VISIBLE);
        gsyVideoPlayer.findViewById(R.id.back).setVisibility(VISIBLE);
        gsyVideoPlayer.findViewById(R.id.home_feed_video_duration_tv).setVisibility(GONE);
    }

    protected boolean getNeedContinuePlay() {
        return true;
    }

    protected boolean getNeedVideoState() {
        return true;
    }

    /**
     * Replaces every card overlay with the error panel and, in a full window, hides the replay,
     * WiFi-tip and title views there.
     */
    public void showErrorUi() {
        durationText.setVisibility(GONE);
        titleText.setVisibility(GONE);
        playMaskImage.setVisibility(GONE);
        hideWidgets(false);
        errorLayout.setVisibility(VISIBLE);
        if (getFullWindowPlayer() != null) {
            getFullWindowPlayer().findViewById(R.id.video_player_replay_layout).setVisibility(GONE);
            getFullWindowPlayer().findViewById(R.id.video_player_wifi_tip_layout).setVisibility(GONE);
            getFullWindowPlayer().findViewById(R.id.video_player_error_layout).setVisibility(VISIBLE);
            getFullWindowPlayer().findViewById(R.id.title).setVisibility(GONE);
        }
    }

    @Override
    protected void resolveFullVideoShow(Context context, GSYBaseVideoPlayer fullVideoPlayer, FrameLayout
            frameLayout) {
        super.resolveFullVideoShow(context, fullVideoPlayer, frameLayout);
        Debuger.printfLog("landvideo resolveFullVideoShow" + (fullVideoPlayer instanceof FeedCardVideoPlayer));
    }

    /**
     * Closes the progress, volume and brightness dialogs of the full-window player before the
     * superclass moves playback back to the card. The cast assumes that player is a
     * FeedCardVideoPlayer.
     */
    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        FeedCardVideoPlayer feedCardVideoPlayer = (FeedCardVideoPlayer) gsyVideoPlayer;
        if (feedCardVideoPlayer != null) {
            feedCardVideoPlayer.dismissProgressDialog();
            feedCardVideoPlayer.dismissVolumeDialog();
            feedCardVideoPlayer.dismissBrightnessDialog();
        }
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    /**
     * Writes the given value into the countdown view, formatted by CommonUtil.stringForTime.
     */
    public void setDurationText(int progress) {
        currentTimeText.setText(CommonUtil.stringForTime(progress));
    }


    /**
     * After the superclass updates its own text, this works out the percent played, passes it to
     * the card listener, records totalDuration and currentPercent for the reports, and shows the
     * remaining time.
     */
    @Override
    protected void setTextAndProgress(int secProgress) {
        super.setTextAndProgress(secProgress);
        int currentPosition = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        // A duration of 0 is treated as 1 to avoid dividing by zero. For example, position 18000
        // of 60000 gives 30.
        int percent = currentPosition * 100 / (duration == 0 ? 1 : duration);
        if (this.feedCardListener != null) {
            this.feedCardListener.onProgress(secProgress, percent);
        }
        totalDuration = duration;
        currentPercent = percent;
        // The countdown shows time left, for example 60000 − 18000 = 42000, formatted by
        // CommonUtil.stringForTime.
        currentTimeText.setText(CommonUtil.stringForTime(duration - currentPosition));
        //播放进度超过29%时加入播单
        if (this.getDataJSONObject() != null && !FeedVideoSharedState.rcmdVideoList.contains(this.getDataJSONObject().getInteger("id")) &&
                currentPercent > 29 && getNeedVideoState()) {
            // This runs on every progress update above 29 percent until the id appears in
            // rcmdVideoList, which this class never adds to. For example, 30 percent is the first
            // whole value that qualifies.
            JSONObject userJson = new JSONObject();
            userJson.put("id", getDataJSONObject().getIntValue("id"));
            userJson.put("position", getDataJSONObject().getIntValue("position"));
            AppPropertyChangeHub.a.a("VideoHomeList:event:excute_insert", userJson);
        }
    }

    @Override
    public int getCurrentPositionWhenPlaying() {
        return super.getCurrentPositionWhenPlaying();
    }

    /**
     * Copies the bound data JSON to the other player when the library clones one into the other,
     * so the full-window copy reports the same id.
     */
    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        MPStandardGSYVideoPlayer sf = (MPStandardGSYVideoPlayer) from;
        ((MPStandardGSYVideoPlayer) to).setDataJSONObject(sf.getDataJSONObject());
    }

    /**
     * The fourth argument, named startPosition here, shadows the field. A zero value is ignored,
     * and any other new value becomes curPlayPosition and, with continued play on, is saved under
     * the item id in the shared position map.
     */
    @Override
    public void a(int newState, int oldState, int duration, int startPosition) {
        if (curPlayPosition != startPosition) {
            if (startPosition == 0) {
                return;
            }
            curPlayPosition = startPosition;
            Debuger.printfLog("landvideo onProgress" + curPlayPosition);
            //保存播放进度
            if (getNeedContinuePlay() && getDataJSONObject() != null) {
                FeedVideoSharedState.playPositionMap.put(getDataJSONObject().getIntValue("id"), startPosition);
            }
        }
    }

    @Override
    public void a(String url, Object... objects) {

    }

    /**
     * Mutes the shared player unless VolumeState reports silent or muted, then updates the sound
     * icon from the resulting mute flag when the icon is enabled.
     */
    @Override
    public void b(String url, Object... objects) {
        if (!VolumeState.silent && !VolumeState.muted) {
            GSYVideoManager.instance().setNeedMute(true);
        }
        if (showSoundIcon) {
            if (soundIcon != null) {
                if (GSYVideoManager.instance().isNeedMute()) {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_mute);
                } else {
                    soundIcon.setImageResource(R.mipmap.feed_card_item_sound);
                }
            }
        }
    }

    /**
     * Posts "video_feed_start" with the video id once data is bound.
     */
    @Override
    public void c(String url, Object... objects) {
        if (getDataJSONObject() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed", "video_feed_start", jsonObject.toJSONString());
        }
    }

    @Override
    public void d(String url, Object... objects) {

    }

    /**
     * e and f both set isPaused and post "video_feed_pause" with the video id.
     */
    @Override
    public void e(String url, Object... objects) {
        isPaused = true;
        if (getDataJSONObject() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed", "video_feed_pause", jsonObject.toJSONString());
        }
    }

    @Override
    public void f(String url, Object... objects) {
        isPaused = true;
        if (getDataJSONObject() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed", "video_feed_pause", jsonObject.toJSONString());
        }
    }

    /**
     * Marks a user pause on this card, so the next changeUiToPlayingShow keeps the controls up and
     * starts auto-hide.
     */
    @Override
    public void g(String url, Object... objects) {
        isPaused = false;
        this.isPausedByUser = true;
    }

    /**
     * Sets the user-pause flag on the full-window player, and posts "video_feed_start" only when
     * that player exists.
     */
    @Override
    public void h(String url, Object... objects) {
        isPaused = false;
        if (this.getFullWindowPlayer() != null && (this.getFullWindowPlayer() instanceof FeedCardVideoPlayer)) {
            ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isPausedByUser = true;
            if (getDataJSONObject() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("video_id", getDataJSONObject().getIntValue("id"));
                GrowthEventTracker.a().a("video_feed", "video_feed_start", jsonObject.toJSONString());
            }
        }
    }

    /**
     * i sets the volume flag on this card, and j sets it on the full-window player, if any.
     */
    @Override
    public void i(String url, Object... objects) {
        isVolumeChanging = true;
    }

    @Override
    public void j(String url, Object... objects) {
        if (this.getFullWindowPlayer() != null && (this.getFullWindowPlayer() instanceof FeedCardVideoPlayer)) {
            ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isVolumeChanging = true;
        }
    }

    /**
     * Posts "video_feed_full" and dresses the full-window copy: duration hidden, title set to the
     * bound description, back button and mask hidden, cover loaded from "cover_url".
     */
    @Override
    public void k(String url, Object... objects) {
        if (getDataJSONObject() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("video_id", getDataJSONObject().getIntValue("id"));
            GrowthEventTracker.a().a("video_feed", "video_feed_full", jsonObject.toJSONString());
            if (getFullWindowPlayer() != null) {
                getFullWindowPlayer().findViewById(R.id.home_feed_video_duration_tv).setVisibility(GONE);
                getFullWindowPlayer().getTitleTextView().setText(description);
                getFullWindowPlayer().getBackButton().setVisibility(GONE);
                ((SimpleDraweeView) getFullWindowPlayer().findViewById(R.id.translation_iv)).setImageURI(getDataJSONObject().getString("cover_url"));
                getFullWindowPlayer().findViewById(R.id.video_item_play_mask_iv).setVisibility(GONE);
            }
        }
    }

    /**
     * Returns the orientation to portrait through the helper, but only when enterFullscreen has
     * created it.
     */
    @Override
    public void l(String url, Object... objects) {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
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

    @Override
    public void p(String url, Object... objects) {

    }

    @Override
    public void q(String url, Object... objects) {

    }

    @Override
    public void r(String url, Object... objects) {
        showErrorUi();
    }

    @Override
    public void s(String url, Object... objects) {

    }

    /**
     * t sets the drag flag on this card, and u sets it on the full-window player, if any.
     */
    @Override
    public void t(String url, Object... objects) {
        isDragging = true;
    }

    @Override
    public void u(String url, Object... objects) {
        if (this.getFullWindowPlayer() != null && (this.getFullWindowPlayer() instanceof FeedCardVideoPlayer)) {
            ((FeedCardVideoPlayer) this.getFullWindowPlayer()).isDragging = true;
        }
    }

    /**
     * Releases the shared media player, prepares the card for replay, and sends the final
     * "video_pro" and works-read report using totalDuration as the end position.
     */
    @Override
    public void v(String url, Object... objects) {
        if (getDataJSONObject() == null) {
            return;
        }
        GSYVideoManager.instance().releaseMediaPlayer();
        resetForReplay();
        // The local curPlayPosition shadows the field, and a span at or below startPosition falls
        // back to the whole totalDuration.
        long curPlayPosition = totalDuration;
        long curPlaySecond = 0;
        if (curPlayPosition - startPosition > 0) {
            curPlaySecond = curPlayPosition - startPosition;
        } else {
            curPlaySecond = curPlayPosition;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", getDataJSONObject().getIntValue("id"));

        // With startPosition 0 this is always 100 for a non-zero totalDuration, for example 60000
        // * 100 / 60000.
        long pro = curPlaySecond * 100 / (totalDuration == 0 ? 1 : totalDuration);
        jsonObject.put("pro", pro + "%");
        long duration = getDataJSONObject().getLongValue("duration");
        if (duration <= 0) {
            duration = getDuration() / 1000;
        }
        DecimalFormat df = new DecimalFormat("0.00");
        long count = duration * pro;
        float d = count / 100L;
        String s = df.format(d);
        jsonObject.put("duration", s);
        JSONObject jo = getDataJSONObject().getJSONObject("growth_data");
        jsonObject.put("path", uriPath);
        addTags(jsonObject);
        GrowthEventTracker.a().a("video", "video_pro", jsonObject.toJSONString());
        String mMaskId = getDataJSONObject().getString("mask_id");
        if (TextUtils.isEmpty(mMaskId)) {
            mMaskId = "";
        }

        int mWorksType = getDataJSONObject().getIntValue("works_type");
        //保存阅读时长
        long durationCur = (long) (count / 100f);
        // The delta is based on what reportProgress already sent. For example, 60 in total after
        // an earlier 45 sends 15, and the base then returns to 0 for the next playback.
        long worksReadDuration = durationCur - lastReportedDuration;
        AppLog.c("video:play:worksReadDuration:complete", "" + worksReadDuration);
        MPWorksReadReportService.Companion.worksReadReport(mMaskId, WorksType.valueOf(mWorksType), worksReadDuration, (float) pro / 100f, null);
        lastReportedDuration = 0;
        startPosition = 0;
        disposeTimer();
        reportStay();
    }

    @Override
    public void w(String url, Object... objects) {

    }

    /**
     * Overridden with an empty body, so a double tap does nothing here.
     */
    @Override
    protected void touchDoubleUp() {
    }

    /**
     * The listener is called by the delayed timer that clickStart starts.
     */
    public void setShowWxShareIconListener(ShareListener listener) {
        shareListener = listener;
    }

    public interface ShareListener {
        public void onShare();
    }

    /**
     * A broadcast receiver that is also a lifecycle observer. It registers with the view's context
     * on ON_START and unregisters on ON_STOP, so it only listens between those events.
     */
    private class VolumeListener extends BroadcastReceiver implements LifecycleObserver {
        private Runnable runnable;

        public VolumeListener(Runnable r) {
            super();
            this.runnable = r;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the volume-change action runs the callback. The filter registers only that
            // action, so this is a second check of the same thing.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                runnable.run();
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void registerReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            FeedCardVideoPlayer.this.getContext().registerReceiver(this, filter);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void unregisterReceiver() {
            FeedCardVideoPlayer.this.getContext().unregisterReceiver(this);
        }
    }

    /**
     * Callbacks for the card's host: onPrepared after playback has started, and onProgress with
     * the library's secondary progress value and the whole percent played.
     */
    public interface FeedCardListener {
        public void onPrepared();

        public void onProgress(int secondProgress, int progressPercent);
    }
}
