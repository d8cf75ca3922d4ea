/*
 * Shows a video ad inside a Dialog, either as a centred popup sized to the video's aspect
 * (showType 1) or full screen with a skip button, a bottom action bar and an end card. onCreate
 * sizes the window, then initViews inflates and binds the layout, and initVideo gives a muted
 * controller to the player and starts it. For full-screen video ads a one-second ProgressTimerTask
 * is scheduled and DialogHandler turns message 0x359 into download-state button text. Player
 * callbacks arrive through OnPxVideoListener: the first start reports show and exposure once,
 * progress unlocks skipping at second 5, and completion reveals the end card. onStop reports close
 * and releases the timer, queued messages, player and ad data.
 */
package com.zenroto.sdk.clear;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroto.sdk.R;
import com.zenroto.sdk.clear.view.MtSimpleController;
import com.zenroto.sdk.clear.view.MtVideoController;
import com.zenroto.sdk.sd.ps.img.CompactImageView;
import com.zenroto.sdk.sd.ps.img.ImageOptions;
import com.zenroto.sdk.sd.vid.p.MtAdVideoPlayer;
import com.zenroto.sdk.support.AdErrorInfo;
import com.zenroto.sdk.support.AdEventBuilder;
import com.zenroto.sdk.support.AdEventDispatcher;
import com.zenroto.sdk.support.LogUtil;
import com.zenroto.sdk.support.MediaPreloader;
import com.zenroto.sdk.support.NativeAdView;
import com.zenroto.sdk.support.OnPxVideoListener;
import com.zenroto.sdk.support.UiUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 插屏浮层视频 Dialog
 */

public class InterstitialVideoDialog extends Dialog implements View.OnClickListener, OnPxVideoListener {
    /**
     * Context from the constructor, used for inflating, dp conversion and preloading; every adInfo
     * report is skipped when it is null.
     */
    private Context mContext;
    private ViewGroup container, contentView;
    private RelativeLayout topBar;
    private ImageView closeButton;
    private ImageView muteButton;
    private RelativeLayout bottomBar;
    private CompactImageView appIcon;
    private CompactImageView markIcon;
    private TextView titleText;
    private TextView descText;
    private TextView actionButton;
    private RelativeLayout endCard;
    private ImageView endCardClose;
    private CompactImageView endCardIcon;
    private TextView endCardTitle;
    private TextView endCardDesc;
    private TextView endCardButton;
    /**
     * Created in onCreate only for full-screen video ads and null otherwise, which is why onStop
     * checks it before clearing messages.
     */
    DialogHandler messageHandler;

    /**
     * Every report method checks this for null before dispatching, so the dialog still runs
     * without a dispatcher.
     */
    AdEventDispatcher adListener;
    private MtAdVideoPlayer videoPlayer;
    /**
     * Shared with DialogHandler, which reads it and the button views directly; onStop destroys it
     * and sets it to null.
     */
    NativeAdView adData;
    /**
     * True from construction until onStop sets it false; isActive exposes it.
     */
    private boolean active = true;
    /**
     * startProgressTimer creates this and its task, and cancelTimers cancels both and sets them
     * back to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Set in onCreate and cleared on the first onVideoStart, so show and exposure are reported
     * once even if playback starts again.
     */
    private boolean pendingShowReport = false;
    /**
     * 是否允许点击跳过
     */
    private boolean skipEnabled = false;

    /**
     * Set whenever the dialog itself pauses or releases the player; once true,
     * onWindowFocusChanged no longer pauses or restarts playback.
     */
    private boolean pausedByUser = false;

    /**
     * Only stores the ad, context and dispatcher; views and video are built later in onCreate.
     */
    public InterstitialVideoDialog(Context context, NativeAdView data, AdEventDispatcher listener) {
        super(context);
        this.adData = data;
        this.mContext = context;
        this.adListener = listener;
        this.active = true;
    }

    /**
     * Binds the container, inflates the ad layout and wires every clickable view to onClick, then
     * chooses which parts show. Popups (showType 1) keep only the close button and pull the top
     * bar and mark icon in to the corner. Full-screen ads without a video URL fall back to the
     * same close-only layout, and full-screen video ads animate the end-card button. Texts, icons
     * and the mark are then filled from adData, and the content is attached last.
     */
    private void initViews() {
        container = findViewById(R.id.inter_container);
        contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.o_i, null);
        videoPlayer = contentView.findViewById(R.id.px_i_vd);
        topBar = contentView.findViewById(R.id.px_i_top);
        closeButton = (ImageView) contentView.findViewById(R.id.px_i_closed);
        muteButton = (ImageView) contentView.findViewById(R.id.px_i_mute_btn);
        bottomBar = (RelativeLayout) contentView.findViewById(R.id.px_i_bottom);
        appIcon = contentView.findViewById(R.id.px_i_icon);
        titleText = contentView.findViewById(R.id.px_i_tv_title);
        descText = contentView.findViewById(R.id.px_i_tv_desc);
        actionButton = contentView.findViewById(R.id.px_i_tv_btn);
        markIcon = contentView.findViewById(R.id.px_i_mark);
        endCard = contentView.findViewById(R.id.px_rd_c);
        endCardClose = contentView.findViewById(R.id.px_rd_c_c);
        endCardIcon = contentView.findViewById(R.id.px_rd_c_ic);
        endCardTitle = contentView.findViewById(R.id.px_rd_c_n);
        endCardDesc = contentView.findViewById(R.id.px_rd_c_d);
        endCardButton = contentView.findViewById(R.id.px_rd_c_btn);
        closeButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        endCardButton.setOnClickListener(this);
        endCardClose.setOnClickListener(this);
        // Without ad data only the close button shows, and nothing is filled in or attached to the
        // container.
        if (adData == null) {
            closeButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            return;
        } else {
            int adspaceType = adData.adSlot.showType;
            if (adspaceType == 1) {
                closeButton.setVisibility(View.VISIBLE);
                muteButton.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                endCard.setVisibility(View.GONE);
                RelativeLayout.LayoutParams topLayoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                topLayoutParams.rightMargin = (int) UiUtils.dpToPx(mContext, 8);
                topLayoutParams.topMargin = (int) UiUtils.dpToPx(mContext, 9);
                topBar.setLayoutParams(topLayoutParams);
                RelativeLayout.LayoutParams markLayoutParams = (RelativeLayout.LayoutParams) markIcon.getLayoutParams();
                markLayoutParams.rightMargin = 0;
                markLayoutParams.bottomMargin = 0;
                markIcon.setLayoutParams(markLayoutParams);
            } else {
                if (!TextUtils.isEmpty(adData.getVideoUrl())) {
                    UiUtils.animateButton(endCardButton);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                    muteButton.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    endCard.setVisibility(View.GONE);
                }
            }
        }
        // Hands the video URL to the preloader before initVideo gives the same URL to the player's
        // controller.
        MediaPreloader.getInstance(mContext).preload(adData.getVideoUrl());
        titleText.setText(adData.getTitle());
        descText.setText(adData.getDesc());
        endCardTitle.setText(adData.adInfo.appName);
        endCardDesc.setText(adData.getDesc());
        // Both icons fall back to the main image URL when the icon URL is empty; the mark falls
        // back to the slot's markUrl.
        endCardIcon.loadImage(!TextUtils.isEmpty(adData.getIconUrl()) ? adData.getIconUrl() : adData.getImageUrl(), ImageOptions.SourceType.NET, ImageOptions.Shape.ROUND_CORNER);
        appIcon.loadImage(!TextUtils.isEmpty(adData.getIconUrl()) ? adData.getIconUrl() : adData.getImageUrl(), ImageOptions.SourceType.NET, ImageOptions.Shape.ROUND_CORNER);
        appIcon.setVisibility(View.VISIBLE);
        markIcon.setImageUrl(!TextUtils.isEmpty(adData.getMarkUrl()) ? adData.getMarkUrl() : adData.adSlot.markUrl);
        markIcon.setVisibility(View.VISIBLE);
        // Attaching last means the container only receives the fully populated layout.
        container.addView(contentView);
    }

    /**
     * Builds a simple controller for the ad's video URL and starts it muted, with the mute button
     * selected to match. It sets the cover from adInfo.coverUrl or the main image, hides the
     * controller's own top bar, and registers this dialog for playback callbacks before starting
     * the player.
     */
    private void initVideo() {
        if (adData != null && mContext != null) {
            String videoUrl = adData.getVideoUrl();
            //初始化一个控制器
            MtVideoController controller = new MtSimpleController(mContext);
            controller.setUrl(videoUrl);
            controller.setMute(true);
            this.muteButton.setSelected(true);
            // Only when the video URL is empty does the cover image get an ImageLoadListener bound
            // to this dialog.
            if (TextUtils.isEmpty(videoUrl)) {
                controller.getCoverView().setImageLoadListener(new ImageLoadListener(this));
            }
            controller.getCoverView().setImageUrl(!TextUtils.isEmpty(adData.adInfo.coverUrl) ? adData.adInfo.coverUrl : adData.getImageUrl());
            controller.getTopContainer().setVisibility(View.GONE);
            controller.setOnPxVideoListener(this);
            videoPlayer.setController(controller);
            videoPlayer.start();
        }
    }

    /**
     * Sets the system UI flags each API level supports: full immersive sticky from Lollipop,
     * status bar hidden only from Jelly Bean, and the visible flag below that.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow()
                        .getDecorView()
                        .setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onVideoCached() {
        reportCache();
    }

    @Override
    public void onVideoTick(int percent) {
    }

    @Override
    public void onVideoProgress(int percent, long progress, long duration) {
        // Returns early once onStop has cleared adData.
        if (bottomBar == null || adData == null) {
            return;
        }
        // Progress is in milliseconds, so for example 5400 ms gives 5; every tick from 5000 to
        // 5999 ms counts as second 5, so the block below can run more than once in that second.
        int curSeconds = (int) (progress / 1000);
        // The close button appears and back-press skipping is allowed when the tick lands on
        // second 5; the flag is never reset.
        if (curSeconds == 5) {
            this.skipEnabled = true;
            closeButton.setVisibility(View.VISIBLE);
        }
        // Progress is reported for every ad, before the interaction-type check returns early for
        // the rest.
        reportProgress(percent);
        // Only interaction type 1 ads get the bottom action bar, and popups are also left out
        // below.
        if (adData.getInteractionType() != 1) {
            return;
        }
        if (curSeconds == 5) {
            if (adData.adSlot.showType == 1) {
                return;
            }
            bottomBar.setVisibility(View.VISIBLE);
            // Starting at alpha 0 lets the animation fade the bar in while moving it down by its
            // own height.
            bottomBar.setAlpha(0);
            bottomBar.animate().translationY(bottomBar.getHeight()).alpha(1).setListener(null);
            UiUtils.animateButton(actionButton);
        }
    }

    /**
     * Dispatches type 81 with the player's duration; called from onVideoStart.
     */
    protected void reportVideoReady(long duration) {
        LogUtil.log("平台9 插屏广告 视频准备好---->" + duration);
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(81).setDuration(duration));
        }
    }

    /**
     * Dispatches click type 75 with the ad, then lets adData handle the click on the tapped view;
     * it is reached from the action bar, action button, end-card button and video taps.
     */
    protected void reportClick(View view) {
        LogUtil.log("平台9 插屏广告 点击---->");
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(75).setAd(adData));
        }
        if (adData != null && mContext != null) {
            adData.onButtonClick(view);
        }
    }

    /**
     * Cancels and nulls both objects; a cancelled TimerTask cannot be scheduled again, so nulling
     * them lets startProgressTimer build new ones.
     */
    protected void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Called on every progress callback with the player's percent.
     */
    protected void reportProgress(int progress) {
        if (adData != null && mContext != null) {
            adData.adInfo.reportVideoProgress(mContext, progress);
        }
    }

    /**
     * Turns false in onStop and never goes back to true.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Called from onStop, so it fires however the dialog goes away: the close button, end-card
     * close or back.
     */
    protected void reportClose() {
        LogUtil.log("平台9 插屏广告 关闭---->");
        if (adData != null && mContext != null) {
            adData.adInfo.reportClose(mContext);
        }
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(77));
        }
    }

    /**
     * Dispatches type 76 with the ad, then activates adData; sent right after reportShow on the
     * first start.
     */
    protected void reportExposure() {
        LogUtil.log("平台9 插屏广告 曝光---->");
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(76).setAd(adData));
        }
        if (adData != null && mContext != null) {
            adData.activate(mContext);
        }
    }

    /**
     * Dispatches type 74, then reports both show and impression on adInfo, each guarded on ad data
     * and context.
     */
    protected void reportShow() {
        LogUtil.log("平台9 插屏广告 展示---->");
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(74));
        }
        if (adData != null && mContext != null) {
            adData.adInfo.reportShow(mContext);
        }
        if (adData != null && mContext != null) {
            adData.adInfo.reportImpression(mContext);
        }
    }

    protected void reportPlay() {
        LogUtil.log("平台9 插屏广告 视频播放---->");
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(83));
        }
    }

    /**
     * Reports completion on adInfo before dispatching type 84 with the ad.
     */
    protected void reportComplete() {
        LogUtil.log("平台9 插屏广告 视频完成---->");
        if (adData != null && mContext != null) {
            adData.adInfo.reportVideoComplete(mContext);
        }
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(84).setAd(adData));
        }
    }

    /**
     * Dispatches type 85 with the ad and error code 1003; nothing is reported on adInfo.
     */
    protected void reportError() {
        LogUtil.log("平台9 插屏广告 错误---->");
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(85).setAd(adData).setError(new AdErrorInfo(1003, "视频错误 !")));
        }
    }

    /**
     * Reports the cache on adInfo first, then dispatches type 89.
     */
    protected void reportCache() {
        LogUtil.log("平台9 插屏广告 视频缓存---->");
        if (adData != null && mContext != null) {
            adData.adInfo.reportVideoCached(mContext);
        }
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(89));
        }
    }

    /**
     * For ads other than interaction type 1 both buttons get the fixed browse label and no timer
     * runs. Otherwise any old timer is cancelled and a ProgressTimerTask bound to this dialog runs
     * at once and then every 1000 ms.
     */
    protected void startProgressTimer() {
        if (adData == null) {
            return;
        }
        if (adData.getInteractionType() != 1) {
            actionButton.setText("浏览");
            endCardButton.setText("浏览");
            return;
        }
        cancelTimers();
        // cancelTimers has just nulled both, so these checks always create fresh objects.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new ProgressTimerTask(this);
        }
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Popups and ads without video stop playback and close at once. Full-screen video ignores back
     * until skipping is enabled, then shows the end card instead of closing. Only when the close
     * button is already hidden does back close the dialog.
     */
    @Override
    public void onBackPressed() {
        if (adData == null) {
            super.onBackPressed();
            return;
        }
        // && binds tighter than ||, so this reads as "popup, or no video URL".
        if (adData != null && adData.adSlot.showType == 1 || TextUtils.isEmpty(adData.getVideoUrl())) {
            //弹窗样式或无视频资源时，停止视频后直接关闭插屏
            if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying())) {
                videoPlayer.pause();
                pausedByUser = true;
                videoPlayer.release();
            }
            super.onBackPressed();
            return;
        }
        //以下是视频插屏的点击返回键策略
        if (!skipEnabled) {
            // Before second 5, back does nothing.
            return;
        }
        if (closeButton.getVisibility() == View.VISIBLE && skipEnabled) {
            if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying())) {
                videoPlayer.pause();
                pausedByUser = true;
                videoPlayer.release();
            }
            // Swapping to the end card hides the close button, so the next back press falls
            // through to super.onBackPressed.
            endCard.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            return;
        }
        //如果跳过按钮不可见，则点击返回键关闭插屏
        super.onBackPressed();
    }

    /**
     * Dispatches by view id. Close stops the video, then either dismisses (popup or no video) or
     * shows the end card. End-card close dismisses; the action bar, action button and end-card
     * button report a click; mute flips the player and the button together.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.px_i_closed) {
            // Unlike the back path, this only checks isPlaying, so a player that is still
            // buffering is not paused or released here.
            if (videoPlayer != null && (videoPlayer.isPlaying())) {
                videoPlayer.pause();
                pausedByUser = true;
                videoPlayer.release();
            }
            if (adData.adSlot.showType == 1) {
                dismiss();
                return;
            }
            if (TextUtils.isEmpty(adData.getVideoUrl())) {
                dismiss();
                return;
            }
            endCard.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
        } else if (viewId == R.id.px_rd_c_c) {
            dismiss();
            return;
        } else if (viewId == R.id.px_rd_c_btn) {
            reportClick(view);
        } else if (viewId == R.id.px_i_bottom || viewId == R.id.px_i_tv_btn) {
            reportClick(view);
        } else if (viewId == R.id.px_i_mute_btn) {
            if (videoPlayer != null) {
                // The selection is read before it is toggled, so the player gets the new state: a
                // selected (muted) button calls setMute(false), then becomes unselected.
                videoPlayer.setMute(!this.muteButton.isSelected());
            }
            this.muteButton.setSelected(!this.muteButton.isSelected());
        }
    }

    /**
     * Sizes and styles the window, builds views and video, and for full-screen video ads also
     * starts the timer and creates the handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.o_i_c);
        // Arms the one-time show and exposure report for the first onVideoStart.
        pendingShowReport = true;
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.black);
        WindowManager.LayoutParams params = window.getAttributes();
        if (adData.adSlot.showType == 1) {
            DisplayMetrics dm = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Popups are based on the shorter screen side. For example, on a 1080×1920 screen at
            // density 3, 32dp is 96 px, so the width is 1080 − 192 = 888 px and the height is
            // 888×16/9 = 1578 px for portrait video or 888×9/16 = 499 px otherwise.
            int baseSize = Math.min(dm.widthPixels, dm.heightPixels);
            int padding = (int) UiUtils.dpToPx(mContext, 32);
            params.width = baseSize - 2 * padding;
            // Equal width and height fall into the landscape branch.
            if (adData.getVideoWidth() < adData.getVideoHeight()) {
                //竖版视频
                params.height = params.width * 16 / 9;
            } else {
                //横版视频
                params.height = params.width * 9 / 16;
            }
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        window.setGravity(Gravity.CENTER);
        setCancelable(true);
        // Back can close the dialog, but touches outside it cannot.
        setCanceledOnTouchOutside(false);
        initViews();
        initVideo();
        // Only full-screen video ads get the download-state timer and its handler.
        if (adData.adSlot.showType != 1 && !TextUtils.isEmpty(adData.getVideoUrl())) {
            startProgressTimer();
            messageHandler = new DialogHandler(this);
        }
    }

    /**
     * Tears everything down in one pass. It marks the dialog inactive, reports close, stops the
     * timer and drops queued handler messages. It releases the player, with pausedByUser keeping
     * focus changes from restarting it, then destroys and nulls the ad data that onVideoProgress
     * and DialogHandler check.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.active = false;
        reportClose();
        cancelTimers();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (videoPlayer != null) {
            pausedByUser = true;
            videoPlayer.release();
        }
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }

    /**
     * Runs on the main looper and holds the dialog weakly, so queued messages don't keep a closed
     * dialog alive; message 0x359 rewrites both buttons from the ad's download state.
     */
    static class DialogHandler extends Handler {
        WeakReference<InterstitialVideoDialog> dialogRef;

        public DialogHandler(InterstitialVideoDialog dialog) {
            super(Looper.getMainLooper());
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogRef == null) {
                return;
            }
            InterstitialVideoDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case 0x359: {
                    // onStop sets adData to null, and later messages are ignored after that.
                    if (dialog.adData == null) {
                        return;
                    }
                    // States 0 and 16 show download labels and 4 shows the progress, so 42 becomes
                    // "42%". State 8 shows install, 1 shows launch, and any other state shows the
                    // browse label.
                    int downloadState = dialog.adData.getDownloadState();
                    switch (downloadState) {
                        case 0:
                        case 16: {
                            dialog.actionButton.setText("下载");
                            dialog.endCardButton.setText("马上下载");
                        }
                        break;
                        case 4: {
                            dialog.actionButton.setText(dialog.adData.getDownloadProgress() + "%");
                            dialog.endCardButton.setText(dialog.adData.getDownloadProgress() + "%");
                        }
                        break;
                        case 8: {
                            dialog.actionButton.setText("安装");
                            dialog.endCardButton.setText("安装");
                        }
                        break;
                        case 1: {
                            dialog.actionButton.setText("启动");
                            dialog.endCardButton.setText("启动");
                        }
                        break;
                        default: {
                            dialog.actionButton.setText("浏览");
                            dialog.endCardButton.setText("浏览");
                        }
                    }
                }
                break;
            }
        }
    }


    /**
     * For creative types 7 and 8, taps before skipping is enabled are ignored; otherwise a tap
     * reports a click, and a finished popup video is also released.
     */
    @Override
    public void onVideoClick(View view) {
        if (!skipEnabled && (adData.getCreativeType() == 7 || adData.getCreativeType() == 8)) {
            return;
        }
        reportClick(view);
        if (videoPlayer != null && videoPlayer.isCompleted() && adData.adSlot.showType == 1) {
            videoPlayer.release();
        }
    }

    /**
     * Full-screen ads swap to the end card and hide the close button and top bar, while popups
     * keep their layout; completion is reported either way.
     */
    @Override
    public void onVideoComplete() {
        if (adData.adSlot.showType != 1) {
            endCard.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
        }
        reportComplete();
    }

    @Override
    public void onVideoError() {
        reportError();
    }

    /**
     * Only dispatches type 82; nothing is reported on adInfo.
     */
    @Override
    public void onVideoPause() {
        LogUtil.log("平台9 插屏广告 视频暂停---->");
        if (adListener != null) {
            adListener.dispatch(new AdEventBuilder().setType(82));
        }
    }

    /**
     * Resume counts as play, type 83, the same event the start path sends.
     */
    @Override
    public void onVideoResume() {
        reportPlay();
    }

    /**
     * The first start reports show and then exposure, guarded by pendingShowReport; every start
     * then reports ready with the duration, followed by play.
     */
    @Override
    public void onVideoStart() {
        if (videoPlayer == null) {
            return;
        }
        if (pendingShowReport) {
            reportShow();
            reportExposure();
            pendingShowReport = false;
        }
        reportVideoReady(videoPlayer.getDuration());
        reportPlay();
    }

    /**
     * Follows window focus: losing it pauses a playing or buffering video, and regaining it
     * restarts a paused one and starts an idle popup video. It stops reacting once pausedByUser is
     * set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //用户主动停止播放后，不再随焦点变化自动恢复或暂停
        if (pausedByUser) {
            return;
        }
        if (hasFocus) {
            if (videoPlayer != null && videoPlayer.isPaused()) {
                videoPlayer.restart();
            }
            if (adData.adSlot.showType == 1) {
                if (videoPlayer != null && videoPlayer.isIdle()) {
                    videoPlayer.start();
                }
            }
        } else {
            if (videoPlayer != null && (videoPlayer.isPlaying() || videoPlayer.isBufferingPlaying())) {
                videoPlayer.pause();
            }
        }
    }
}
