/*
 * A FrameLayout that hosts a MediaViewAD with a centred play button and loading spinner and a thin
 * progress bar along the bottom. When the media view reports a load, it builds a MobNativeAdItem
 * from the slot data and hands the item list to its NativeAdWrapper; for pattern type 2 it also
 * sets the video path. Video callbacks fire start and completion tracking, report exposure through
 * the wrapper and are forwarded to an optional MediaListener. progressTicker polls the playback
 * position while the video plays. Activity lifecycle callbacks pause, resume or release the media,
 * but only for the activity this view was created with.
 */
package com.mob.adsdk.msad.nativ;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mob.adsdk.bridge.ADTracker;
import com.mob.adsdk.service.AdEventReporter;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

public final class NativeVideoView extends FrameLayout implements ADTracker, MediaViewAD.MediaListener, MediaViewListener {

    private AdSlotInfo adSlot;
    private long currentPosition;
    private long duration;
    private Context context;
    private final Handler handler = new Handler();
    private ProgressBar loadingBar;
    private NativeAdWrapper callback;
    private MediaViewAD mediaView;
    private MediaViewAD.MediaListener mediaListener;
    private ImageView playButton;
    private ProgressBar progressBar;
    private long previousPosition;
    private long startTime;
    private List<MobNativeAdItem> adItems;
    private static long progressIntervalMs = 300L;
    private Runnable progressTicker;

    public NativeVideoView(Context context1, AdSlotInfo adslotinfo, NativeAdWrapper nativeadwrapper) {
        super(context1);
        adItems = new ArrayList<>();
        // Updates the progress bar and shows the loading spinner while playback is stalled
        progressTicker = new Runnable() {
            @Override
            public final void run() {
                // The ticker uses position 0 to skip the stall check. An unchanged non-zero
                // position while playing counts as a stall and shows the spinner. Otherwise the
                // spinner is hidden and progress is set as a percent; for example, 1500 of 6000 ms
                // gives 100*1500/6000 = 25.
                if (mediaView != null) {
                    currentPosition = mediaView.getCurrentPosition();
                    long l = currentPosition;
                    // This brace-less if covers the whole nested if/else that follows;
                    // previousPosition is updated in every case.
                    if (currentPosition != 0L)
                        if (previousPosition == l && mediaView.isPlaying()) {
                            loadingBar.setVisibility(VISIBLE);
                        } else {
                            loadingBar.setVisibility(GONE);
                            if (duration > 0L)
                                progressBar.setProgress(Math.round(100L * l / duration));
                        }
                    previousPosition = l;
                    // The ticker stops itself once playback is no longer running; start, resume
                    // and the replay button post it again.
                    if (mediaView.isPlaying())
                        handler.postDelayed(progressTicker, progressIntervalMs);
                }
            }
        };
        context = context1;
        adSlot = adslotinfo;
        callback = nativeadwrapper;
        mediaView = new MediaViewAD(context);
        mediaView.setMediaViewListener(this);
        mediaView.setMediaListener(this);
        mediaView.setViewMode(MediaViewAD.ViewMode.NATIVE);
        mediaView.turnOff();
        mediaView.setAdTracker(this);
        // -1 is MATCH_PARENT and gravity 17 is Gravity.CENTER, so the media fills the frame.
        LayoutParams layoutparams = new LayoutParams(-1, -1);
        layoutparams.gravity = 17;
        addView(mediaView, layoutparams);
        playButton = new ImageView(context);
        playButton.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), ResourceUtils.getDrawableRes(context, "madsdk_player_center_play")));
        int wh = ResHelper.dipToPx(context, 50);
        // These 50 dp centred params are reused for the loading bar, so the spinner and the play
        // button overlap at the centre.
        LayoutParams lp = new LayoutParams(wh, wh);
        lp.gravity = 17;
        addView(playButton, lp);
        // The play button stays hidden until the video completes or fails.
        playButton.setVisibility(GONE);
        loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleInverse);
        loadingBar.setIndeterminateDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableRes(context, "madsdk_load_progress")));
        addView(loadingBar, lp);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableRes(context, "madsdk_play_progress")));
        // The progress bar spans the full width, is 3 dp tall and uses gravity 80
        // (Gravity.BOTTOM).
        LayoutParams layoutparams1 = new LayoutParams(-1, ResHelper.dipToPx(context, 3));
        layoutparams1.gravity = 80;
        addView(progressBar, layoutparams1);
        // Replay seeks to 0 and changes an ENDED status to PAUSE before calling start, and
        // re-posts the ticker so progress updates again.
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                loadingBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(GONE);
                if (mediaView != null) {
                    mediaView.seekTo(0);
                    if (mediaView.getMediaStatus() == MediaViewAD.MediaStatus.END) {
                        mediaView.setMediaStatus(MediaViewAD.MediaStatus.PAUSE);
                    }
                    handler.postDelayed(progressTicker, progressIntervalMs);
                    mediaView.start();
                }
            }

        });
    }

    public final MediaViewAD getMediaView() {
        return mediaView;
    }

    @Override
    public final void onMediaViewADLoad(MediaViewAD mediaviewad) {
        // Each load event creates a new item and appends it, and the whole list goes to the
        // wrapper every time.
        MobNativeAdItem mobnativeaditem = new MobNativeAdItem(adSlot);
        mobnativeaditem.iconUrl = adSlot.adData.iconUrl;
        mobnativeaditem.description = adSlot.adData.description;
        mobnativeaditem.patternType = adSlot.patternType;
        mobnativeaditem.title = adSlot.adData.title;
        mobnativeaditem.imageUrls = adSlot.adData.imageUrls;
        // The item points back to this view, so its clicks and visibility-triggered playback are
        // routed through here.
        mobnativeaditem.mediaView = this;
        adItems.add(mobnativeaditem);
        if (callback != null) {
            callback.onAdsLoaded(adItems);
        }
        // The video path is set only after the wrapper has been given the item.
        if (adSlot.patternType == 2) {
            mediaviewad.setVideoPath(adSlot.videoUrl);
        }
    }

    @Override
    public final void onMediaViewPrepared() {
    }

    @Override
    public final void onMediaViewWaiting() {
    }

    @Override
    public final void onVideoLoaded() {
        if (mediaListener != null) {
            mediaListener.onVideoLoaded();
        }
    }

    /**
     * For pattern type 2 this only starts the video, and exposure follows in onVideoStart. For
     * other patterns exposure is reported at once with the first item's container. Either way,
     * adItems must already hold an item.
     */
    public final void startPlayback() {
        if (adSlot.patternType == 2) {
            if (mediaView != null) {
                mediaView.start();
            }
        } else if (callback != null) {
            callback.reportExposure(adItems.get(0).getAdView());
        }
    }

    public final void reportClick() {
        if (callback != null) {
            // The first item is always used, since this view creates its own items.
            callback.reportClick(adItems.get(0));
        }
    }

    @Override
    public final void onSaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public final void onVideoStart() {
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }
        // The duration is read here because the ticker's percent calculation uses it.
        duration = mediaView.getDuration();
        // Removing the ticker before posting it keeps a single ticker running.
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
        // The completion report gets the time elapsed since this mark; for example, starting at
        // 10000 and completing at 25000 reports 15000 ms.
        startTime = SystemClock.elapsedRealtime();
        AdEventReporter.report(context, adSlot.adData.videoStartUrls, adSlot.touchInfo, 0L);
        if (mediaListener != null) {
            mediaListener.onVideoStart();
        }
        if (callback != null) {
            // Exposure is reported on every video start, including replays.
            callback.reportExposure(adItems.get(0).getAdView());
        }
    }

    @Override
    public final void onVideoCompleted() {
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        AdEventReporter.report(context, adSlot.adData.videoCompleteUrls, adSlot.touchInfo, SystemClock.elapsedRealtime() - startTime);
        if (mediaListener != null) {
            mediaListener.onVideoCompleted();
        }
    }

    @Override
    public final void onVideoError() {
        if (playButton != null) {
            playButton.setVisibility(VISIBLE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
        if (mediaListener != null) {
            mediaListener.onVideoError();
        }
    }

    @Override
    public final void onVideoStop() {
        if (mediaListener != null) {
            mediaListener.onVideoStop();
        }
    }

    @Override
    public final void onVideoPause() {
        if (mediaListener != null) {
            mediaListener.onVideoPause();
        }
    }

    @Override
    public final void onVideoResume() {
        if (playButton != null) {
            playButton.setVisibility(GONE);
        }
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }
        handler.removeCallbacks(progressTicker);
        handler.post(progressTicker);
        if (mediaListener != null) {
            mediaListener.onVideoResume();
        }
    }

    @Override
    public final void volumeChange() {
    }

    public final void setMediaListener(MediaViewAD.MediaListener medialistener) {
        mediaListener = medialistener;
    }

    @Override
    public final void onCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onResumed(Activity activity) {
        // Only events for the activity this view was created with are handled, and a video that
        // has ended is not restarted on resume.
        if (mediaView != null && activity == context && mediaView.getMediaStatus() != MediaViewAD.MediaStatus.END) {
            mediaView.start();
        }
    }

    @Override
    public final void onStarted(Activity activity) {
    }

    @Override
    public final void onPaused(Activity activity) {
        if (mediaView != null && activity == context) {
            mediaView.pause();
        }
    }

    @Override
    public final void onStopped(Activity activity) {
    }

    @Override
    public final void onDestroyed(Activity activity) {
        // The ticker is stopped before the media is released.
        if (activity == context) {
            if (progressTicker != null) {
                handler.removeCallbacks(progressTicker);
            }
            mediaView.release();
        }
    }

}
