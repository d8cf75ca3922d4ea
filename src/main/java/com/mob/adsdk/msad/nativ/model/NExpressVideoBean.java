/*
 * Builds and drives the video express ad: a card with description text, an inline media view and a
 * footer with title and close button. The video is overlaid with a play button, a loading spinner,
 * a logo and a thin progress bar. MediaViewAD events arrive through the MediaListener methods,
 * which update those overlays, report start and completion to AdEventReporter and forward each
 * event to the wrapper's own media listener. onVideoLoaded and onVideoError also report render
 * success or error to the callback. A handler-driven poll, started on video start, resume or
 * replay, refreshes progress and stall state every 300 ms while playing. Lifecycle callbacks for
 * the host activity pause, resume and release the player.
 */
package com.mob.adsdk.msad.nativ.model;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.adsdk.bridge.ADTracker;
import com.mob.adsdk.msad.nativ.MediaViewAD;
import com.mob.adsdk.msad.nativ.NativeExpressAdWrapper;
import com.mob.adsdk.nativ.express.ExpressAdPadding;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressStyle;
import com.mob.adsdk.service.AdEventReporter;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.widget.BannerContentLayout;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

public final class NExpressVideoBean extends NExpressBaseBean implements ADTracker, MediaViewAD.MediaListener, ViewDispatchTouchListener {
    /**
     * Poll period in milliseconds for progressTask.
     */
    private static long progressInterval = 300;
    /**
     * The activity this view was built for; lifecycle callbacks act only when handed this same
     * instance.
     */
    private Activity activity2;
    /**
     * elapsedRealtime at the last onVideoStart, used to report watched time on completion.
     */
    private long startTime;
    /**
     * Bound to the constructing thread's Looper, so progressTask runs on that thread. Because the
     * task updates views, the bean must be constructed on the UI thread.
     */
    private final Handler handler = new Handler();
    private ImageView playButton;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private MediaViewAD mediaView;
    private long duration;
    private long currentPosition;
    private long lastPosition;
    /**
     * Cleared by onVideoError, so a replay tap leaves the play button visible until a start
     * succeeds.
     */
    private boolean videoValid = true;
    /**
     * Copied from the slot; when true, the media view is never turned on at start.
     */
    private boolean muted;
    // Polls the playback position: shows the loading indicator while playback stalls, otherwise updates the progress bar
    private Runnable progressTask = new Runnable() {
        public final void run() {
            if (NExpressVideoBean.this.mediaView != null) {
                currentPosition = mediaView.getCurrentPosition();
                long current = currentPosition;
                // A zero position leaves the overlays untouched but is still stored as
                // lastPosition.
                if (currentPosition != 0) {
                    // An unchanged position on two polls while playing counts as a stall and shows
                    // the spinner.
                    if (lastPosition == current && mediaView.isPlaying()) {
                        loadingBar.setVisibility(View.VISIBLE);
                    } else {
                        loadingBar.setVisibility(View.GONE);
                        if (duration > 0) {
                            // Percent played, e.g. 4500 ms of 15000 ms → 4500*100/15000 = 30;
                            // skipped while duration is not yet positive.
                            progressBar.setProgress(Math.round(current * 100 / duration));
                        }
                    }
                }

                lastPosition = current;
                // The poll reschedules itself only while playing, so it stops on pause or end and
                // must be restarted by a start, resume or replay.
                if (mediaView.isPlaying()) {
                    handler.postDelayed(progressTask, progressInterval);
                }

            }
        }
    };

    public NExpressVideoBean(Activity activity, AdSlotInfo adSlotInfo, MobADSize size, ExpressAdPadding expressAdPadding, NativeExpressAdWrapper expressAd, NativeExpressStyle nativeExpressStyle) {
        super(activity, adSlotInfo, size, expressAdPadding, expressAd, nativeExpressStyle);
        activity2 = activity;
        muted = adSlotInfo.videoMuted;
    }

    @Override
    final void buildLayout(Activity activity) {
        // The video frame height follows the full width share and the aspect ratio, e.g. 640 px at
        // 16:9 (≈1.78) gives 360 px.
        int mainImageHeight = (int) ((float) calcImageWidth(1.0F) / getAspectRatio());
        LinearLayout contentView = new BannerContentLayout(activity, this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setPadding(dpToPx(padding.left), dpToPx(padding.top), dpToPx(padding.right), dpToPx(padding.bottom));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(lp);
        descText = new TextView(activity);
        LinearLayout.LayoutParams adTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adTextParams.bottomMargin = ResHelper.dipToPx(activity, 8);
        adTextParams.gravity = Gravity.CENTER_VERTICAL;
        descText.setTextColor(Color.parseColor("#444444"));
        descText.setMaxLines(2);
        descText.setTextSize(15);

        contentView.addView(descText, adTextParams);

        FrameLayout imageContent = new FrameLayout(activity);
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mainImageHeight);
        videoParams.gravity = Gravity.CENTER;

        imageContent.setBackgroundColor(Color.BLACK);
        mediaView = new MediaViewAD(activity);
        mediaView.setDisplayMode(MediaViewAD.DisplayMode.INLINE);
        // Starts turned off; onVideoStart turns it on only when the slot is not muted.
        mediaView.turnOff();
        mediaView.setMediaListener(this);
        mediaView.setDispatchTouchListener(this);
        FrameLayout.LayoutParams mediaViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mediaViewParams.gravity = Gravity.CENTER;
        imageContent.addView(mediaView, mediaViewParams);

        playButton = new ImageView(activity);
        FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(ResHelper.dipToPx(activity, 45), ResHelper.dipToPx(activity, 45));
        playParams.gravity = Gravity.CENTER;
        playButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_player_center_play")));
        // Hidden until the video completes or fails.
        playButton.setVisibility(View.GONE);

        loadingBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleInverse);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        loadingBar.setIndeterminateDrawable(activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "madsdk_load_progress")));
        loadingParams.gravity = Gravity.CENTER;

        logoImage = new ImageView(activity);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ResHelper.dipToPx(activity, 36), ResHelper.dipToPx(activity, 12));
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Lifted 3 dp so the logo sits just above the 3 dp progress bar along the bottom edge.
        logoParams.bottomMargin = ResHelper.dipToPx(activity, 3);
        logoImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_logo")));
        logoImage.setBackgroundColor(Color.parseColor("#66000000"));


        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(activity.getResources().getDrawable(ResourceUtils.getDrawableId(activity, "madsdk_play_progress")));
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.dipToPx(activity, 3));
        progressParams.gravity = Gravity.BOTTOM;

        // Order sets the stacking: later children draw over the video and over earlier overlays.
        imageContent.addView(playButton, playParams);
        imageContent.addView(loadingBar, loadingParams);
        imageContent.addView(logoImage, logoParams);
        imageContent.addView(progressBar, progressParams);
        contentView.addView(imageContent, videoParams);

        RelativeLayout footerLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerLayoutParams.topMargin = ResHelper.dipToPx(activity, 8);
        footerLayout.setLayoutParams(footerLayoutParams);


        closeButton = new ImageView(activity);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ResHelper.dipToPx(activity, 15), ResHelper.dipToPx(activity, 15));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_close")));
        closeButton.setLayoutParams(closeParams);

        titleText = new TextView(activity);
        RelativeLayout.LayoutParams logoTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        logoTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setTextColor(Color.parseColor("#aaaaaa"));
        titleText.setText("示例广告");
        titleText.setTextSize(12);

        footerLayout.addView(titleText);
        footerLayout.addView(closeButton);
        contentView.addView(footerLayout, footerLayoutParams);

        applyBackground(contentView);
        bindViews();

        applyDescStyle();
    }

    /**
     * Video ads load no image; render success or failure comes from onVideoLoaded and onVideoError
     * instead.
     */
    @Override
    public final void loadMainImage() {
    }

    @Override
    public final void bindViews() {
        // The wrapper is rebuilt with the media view attached before the base binding runs.
        expressAd = getRenderBuilder().setMediaView(mediaView).build();
        progressBar.setProgress(0);
        playButton.setOnClickListener(new View.OnClickListener() {
            // Replay rewinds to 0 and shows the spinner, and hides the play button only while no
            // error is flagged.
            public final void onClick(View v) {
                loadingBar.setVisibility(View.VISIBLE);
                mediaView.seekTo(0);
                if (videoValid) playButton.setVisibility(View.GONE);
                // A finished video has its status reset from END to PAUSE ahead of start().
                if (mediaView.getMediaStatus() == MediaViewAD.MediaStatus.END) {
                    mediaView.setMediaStatus(MediaViewAD.MediaStatus.PAUSE);
                }

                mediaView.start();
                handler.postDelayed(progressTask, progressInterval);
            }
        });
        super.bindViews();
    }

    @Override
    public final void onVideoLoaded() {
        if (expressAd != null && expressAd.getMediaListener() != null) {
            expressAd.getMediaListener().onVideoLoaded();
        }
        if (getCallback() != null) {
            // A loaded video counts as rendered only while the ad is visible; otherwise error 224
            // is reported instead.
            if (isAdVisible()) {
                getCallback().onRenderSuccess();
            } else {
                getCallback().onRenderError(224, "广告或者广告容器不可见。");
            }

        }
    }

    @Override
    public final void onVideoStart() {
        playButton.setVisibility(View.GONE);
        videoValid = true;
        duration = mediaView.getDuration();
        // Polls at once, then every progressInterval while playing; the duration read just above
        // is what the progress percent divides by.
        handler.post(progressTask);
        startTime = SystemClock.elapsedRealtime();

        // Start is reported with zero elapsed time; completion later reports the time since
        // startTime.
        AdEventReporter.reportVideoEvent(activity2, getAdInfo().adData.videoStartUrls, getAdInfo().reportParams, 0L);
        if (expressAd != null && expressAd.getMediaListener() != null) {
            expressAd.getMediaListener().onVideoStart();
        }

        // Exposure is reported each time onVideoStart runs, provided validateStyle passes.
        if (getCallback() != null && validateStyle()) {
            getCallback().reportExposure();
        }
        if (!muted) mediaView.turnOn();
    }

    @Override
    public final void onVideoStop() {
    }

    @Override
    public final void onVideoCompleted() {
        playButton.setVisibility(View.VISIBLE);
        // Reports the time since the last start, e.g. started at 10000 ms and completed at 25000
        // ms → 15000 ms.
        AdEventReporter.reportVideoEvent(activity2, getAdInfo().adData.videoCompleteUrls, getAdInfo().reportParams, (SystemClock.elapsedRealtime() - startTime));
        if (expressAd != null && expressAd.getMediaListener() != null) {
            expressAd.getMediaListener().onVideoCompleted();
        }

    }

    @Override
    public final void onVideoError() {
        loadingBar.setVisibility(View.GONE);
        // Keeps the play button visible through later replay taps until a fresh start sets this
        // back.
        videoValid = false;
        playButton.setVisibility(View.VISIBLE);
        if (getCallback() != null)
            getCallback().onRenderError(221, "视频内容加载出错");

        if (expressAd != null && expressAd.getMediaListener() != null) {
            expressAd.getMediaListener().onVideoError(221, "视频内容加载出错");
        }

    }

    @Override
    public final void onVideoPause() {
        if (expressAd != null && expressAd.getMediaListener() != null) {
            expressAd.getMediaListener().onVideoPause();
        }
    }

    @Override
    public final void onVideoResume() {
        playButton.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        // Removing first keeps a single poll chain running even when one is already queued.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (expressAd != null && expressAd.getMediaListener() != null) {
            expressAd.getMediaListener().onVideoResume();
        }
    }

    @Override
    public final void onDispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
    }

    @Override
    public final void onCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onStarted(Activity activity) {
    }

    @Override
    public final void onResumed(Activity activity) {
        // Resumes the host activity's video unless it had already finished.
        if (mediaView != null && activity == activity2 && mediaView.getMediaStatus() != MediaViewAD.MediaStatus.END) {
            mediaView.start();
        }

    }

    @Override
    public final void onPaused(Activity activity) {
        if (mediaView != null && activity == activity2) {
            mediaView.pause();
        }

    }

    @Override
    public final void onStopped(Activity activity) {
    }

    @Override
    public final void onSaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onDestroyed(Activity activity) {
        if (activity == activity2) {
            // Drops any queued poll before releasing the player, so progressTask does not run
            // after release.
            if (progressTask != null) handler.removeCallbacks(progressTask);
            mediaView.release();
        }

    }

    @Override
    public final void stopPolling() {
        // Stops the base class's polling and then releases the player as well.
        super.stopPolling();
        if (mediaView != null) {
            mediaView.release();
        }
    }
}
