/*
 * Shows a portrait rewarded video ad whose data and listener come from bind, which must run before
 * onCreate. onCreate builds the views, starts playback, wires the clicks and starts the countdown
 * from that data. The player's callbacks drive the flow. The first start reports show and
 * exposure. Progress reaching second 5 unlocks clicks and the back key, and may reveal the bottom
 * bar. Completion shows the end card and reports reward and finish. Each report logs a line, calls
 * a reporter on adData.adInfo and sends a typed event to the listener. ProgressHandler rewrites
 * the button labels from the download state.
 */
package com.zenroto.sdk.clear;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.zenroto.sdk.support.Logger;
import com.zenroto.sdk.support.MediaPreloader;
import com.zenroto.sdk.support.NativeAdView;
import com.zenroto.sdk.support.ViewHelper;
import com.zenroto.sdk.support.VideoEventListener;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 竖屏激励视频页面
 */

public class MtVeriticalRewardActivity extends Activity implements VideoEventListener {

    // 进度处理
    MtVeriticalRewardActivity.ProgressHandler mHandler;
    // 广告数据
    private NativeAdView adData;

    // 广告监听器
    public AdEventDispatcher listener;

    private ImageView closeButton;
    /**
     * Holds a label that ProgressHandler rewrites from the download state, alongside cardButton.
     */
    private TextView bottomButton;
    private MtAdVideoPlayer videoPlayer;
    private CompactImageView bottomIcon;
    private CompactImageView bottomMark;
    private TextView bottomDesc;
    private TextView bottomTitle;
    /**
     * The whole bar is the click target. It is faded in at second 5 only for ads of interaction
     * type 1.
     */
    private RelativeLayout bottomBar;

    /**
     * End card, made visible in onVideoComplete.
     */
    private RelativeLayout cardLayout;
    private ImageView cardClose;
    private TextView cardName;
    private TextView cardDesc;
    private TextView cardButton;
    private RatingBar cardRating;
    private CompactImageView cardIcon;

    // 首次播放是否待上报
    private boolean rendered = false;
    // 是否已播放满5秒
    private boolean rewardUnlocked = false;
    // 视频播放完成
    private boolean videoCompleted = false;

    // 定时取进度
    private Timer countdownTimer;
    // 定时任务
    private TimerTask countdownTask;

    /**
     * 进度更新
     */
    static class ProgressHandler extends Handler {

        WeakReference<MtVeriticalRewardActivity> activityRef;

        public ProgressHandler(MtVeriticalRewardActivity activity) {
            // Binding to the main looper means the view updates in handleMessage run on the UI
            // thread, whichever thread sends the message.
            super(Looper.getMainLooper() );
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after the activity has been collected is dropped.
            if (activityRef == null) return;
            MtVeriticalRewardActivity activity = activityRef.get();
            if (activity == null) return;
            //判断是进度更新
            if (msg.what == 857) {
                if (activity.adData == null) return;
                // Maps the download status to button text. Statuses 0 and 16 show download, 1
                // shows launch, 4 shows the progress as a percentage (for example 42 gives "42%"),
                // and 8 shows install. Any other status leaves the text unchanged.
                int state = activity.adData.getDownloadStatus();
                //按下载状态更新按钮文字
                if (state == 0) {
                    activity.bottomButton.setText("下载");
                    activity.cardButton.setText("马上下载");
                }else if (state == 1) {
                    activity.bottomButton.setText("启动");
                    activity.cardButton.setText("启动");
                } else if (state == 4) {
                    activity.bottomButton.setText(activity.adData.getDownloadProgress() + "%");
                    activity.cardButton.setText(activity.adData.getDownloadProgress() + "%");
                } else if (state == 8) {
                    activity.bottomButton.setText("安装");
                    activity.cardButton.setText("安装");
                } else if (state == 16) {
                    activity.bottomButton.setText("下载");
                    activity.cardButton.setText("马上下载");
                }
            }
        }
    }

    // 绑定点击事件
    private void bindClicks() {
        closeButton.setOnClickListener(new CloseClickListener(this));
        bottomBar.setOnClickListener(new RewardClickListener(this));

        cardClose.setOnClickListener(new CloseButtonListener(this));
        cardButton.setOnClickListener(new RewardClickButtonListener(this));
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored until playback has passed second 5 and the video has completed.
        // Both flags are required.
        if (rewardUnlocked && videoCompleted)
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化组件
        setContentView( R.layout.o_reward);
        // Starting with true makes the first onVideoStart report show and exposure. That callback
        // clears the flag, so later starts, such as the restart in onResume, do not report again.
        rendered = true;
        initViews();
        // setupVideo uses the videoPlayer that initViews looks up, so initViews must run first.
        setupVideo();
        bindClicks();
        startCountdown();

        // 进度处理
        mHandler = new MtVeriticalRewardActivity.ProgressHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The player is released first. Then the timers stop and queued handler messages are
        // removed, so no late update touches views of the destroyed page. adData.destroy() runs
        // last, and the field is nulled.
        if (videoPlayer != null) videoPlayer.release();
        //cleanup
        cancelTimers();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // 广告数据
        if (adData != null) {
            adData.destroy();
            adData = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Playback pauses whenever the page leaves the foreground, and onResume restarts it when
        // it is not playing.
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            videoPlayer.restart();
        }
    }

    @Override
    public void onCacheComplete() {
        // Cache completion is reported through onVideoCache, which sends event 89.
        onVideoCache();
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onVideoStart() {
        if (rendered && videoPlayer != null) {
            // 展示、曝光
            onShow();
            onExpose();
            rendered = false;
        }
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoComplete() {
        // The end card becomes visible before the reward and finish reports. videoCompleted is set
        // last, and together with rewardUnlocked it enables the back key.
        cardLayout.setVisibility(View.VISIBLE);

        // 视频完成
        onReward();
        onVideoFinish();
        videoCompleted = true;
    }

    @Override
    public void onVideoError() {
        onVideoFail();
    }

    @Override
    public void onVideoProgress(int progress, long currPosition, long duration) {
        if(bottomBar == null || adData == null) return;

        // currPosition in milliseconds is cut to whole seconds. For example, 5999 ms gives 5 and
        // 6000 ms gives 6. Unlocking and revealing the bar depend on a callback landing between
        // 5000 and 5999 ms, and each such callback repeats both steps.
        int pos = (int) (currPosition / 1000); //转换为秒数
        if(pos == 5) rewardUnlocked = true; //播放到第5秒后允许点击和返回
        // Progress is reported on every callback before the interaction-type check, so every ad
        // type reports it.
        reportProgress(progress);
        // Only ads of interaction type 1 get the bottom bar reveal.
        if (adData.getInteractionType() != 1) {
            return;
        }

        if (pos == 5){
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setAlpha(0.0f);
            // The bar starts transparent and animates to full opacity while it moves down by its
            // own height.
            bottomBar.animate().translationY(bottomBar.getHeight()).alpha(1.0f).setListener(null);
            ViewHelper.animateButton(bottomButton);
        }
    }

    @Override
    public void onVideoClick(View v) {
        //播放5秒后才可点击
        if(!rewardUnlocked) return;
        onAdClick(v);
    }

    //初始化视图
    private void initViews() {
        videoPlayer = findViewById(R.id.px_rd_v);
        //底部浮层
        closeButton = findViewById(R.id.px_rd_closed);
        bottomBar = findViewById(R.id.px_b_rl);
        bottomIcon = findViewById(R.id.px_b_icon);
        bottomMark = findViewById(R.id.px_b_mark);
        bottomTitle = findViewById(R.id.px_b_tv_title);
        bottomDesc = findViewById(R.id.px_b_tv_desc);
        bottomButton = findViewById(R.id.px_b_tv_btn);

        //卡片层
        cardLayout = findViewById(R.id.px_rd_c);
        cardClose = findViewById(R.id.px_rd_c_c);
        cardName = findViewById(R.id.px_rd_c_n);
        cardDesc = findViewById(R.id.px_rd_c_d);
        cardButton = findViewById(R.id.px_rd_c_btn);
        cardRating = findViewById(R.id.px_rd_c_rat);
        cardIcon = findViewById(R.id.px_rd_c_ic);

        ViewHelper.animateButton(cardButton);

        // Without bound ad data, only the close button is shown and the bottom bar is hidden.
        // Returning here leaves all text and images unset.
        if (adData == null) {
            // 异常：显示关闭按钮
            closeButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            return;
        }

        //预加载视频
        MediaPreloader.getInstance(this).preload(adData.getVideoUrl());

        //底部浮层
        bottomTitle.setText(adData.getTitle());
        // The description fills both the bottom bar and the card, while the card name comes from
        // adInfo.appName.
        bottomDesc.setText(adData.getDesc());

        //卡片层
        cardName.setText(adData.adInfo.appName);
        cardDesc.setText(adData.getDesc());

        //图片加载
        if (!TextUtils.isEmpty(adData.getIconUrl())) {
            // The same icon URL loads into the card icon and the bottom icon, from the network
            // with rounded corners. The bottom icon becomes visible only when a URL exists.
            cardIcon.loadImage(adData.getIconUrl(),
                    ImageOptions.Source.NET, ImageOptions.Shape.ROUND_CORNER);
            bottomIcon.loadImage(adData.getIconUrl(),
                    ImageOptions.Source.NET, ImageOptions.Shape.ROUND_CORNER);
            bottomIcon.setVisibility(View.VISIBLE);
        }

        // The mark image is shown only when the ad has a mark URL. Otherwise it keeps its layout
        // visibility.
        if (!TextUtils.isEmpty(adData.getMarkUrl())) {
            bottomMark.setImageUrl(adData.getMarkUrl());
            bottomMark.setVisibility(View.VISIBLE);
        }


    }

    private void setupVideo() {
        // The controller receives the video URL, the cover URL and this activity as its listener,
        // so the VideoEventListener callbacks above arrive here. start() begins playback
        // immediately.
        if (adData == null) return;

        String vidPath = adData.getVideoUrl();
        MtVideoController controller = new MtSimpleController(this);
        //设置播放源
        controller.setUrl(vidPath);
        controller.getCoverView().setImageUrl(adData.getCoverUrl());
        controller.setOnPxVideoListener(this);

        videoPlayer.setController(controller);
        videoPlayer.start();
    }

    // 广告点击
    protected void onAdClick(View clickView) {
        // Event 75 goes to the listener before adData handles the click on the given view.
        Logger.log("平台9 激励广告 点击---->");
        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(75)
                    .setAd(adData));
        }

        if (adData != null) {
            adData.onButtonClick(clickView);
        }
    }

    // 绑定监听器
    public void bind(NativeAdView adData, AdEventDispatcher listener) {
        // Every report and onCreate read these fields. Binding after onCreate leaves the page in
        // its no-ad state.
        this.adData = adData;
        this.listener = listener;
    }

    protected void cancelTimers() {
        // Both objects are cancelled and nulled, because a cancelled Timer or TimerTask cannot be
        // scheduled again. startCountdown therefore builds new ones.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }

    }

    protected void reportProgress(int progress) {
        // Logs each progress value and forwards it to adData.adInfo when the ad is bound.
        Logger.log("平台9 激励广告 视频进度---->" + progress);
        if (adData != null) {
            adData.adInfo.reportVideoProgress(this, progress);
        }

    }

    // 广告关闭
    protected void onClose() {
        // Reports close to adInfo, sends event 77 without the ad, then finishes the activity.
        Logger.log("平台9 激励广告 关闭---->");
        if (adData != null) {
            adData.adInfo.reportClose(this);
        }

        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(77));
        }

        //销毁
        finish();
    }

    // 广告曝光
    protected void onExpose() {
        // Sends event 76 with the ad, then calls adData.activate on this activity.
        Logger.log("平台9 激励广告 曝光---->");

        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(76)
                    .setAd(adData));
        }

        if (adData != null) {
            adData.activate(this);
        }
    }

    // 广告展示
    protected void onShow() {
        // Sends event 74, then reports video start and show to adInfo, in that order.
        Logger.log("平台9 激励广告 展示---->");
        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(74));
        }

        if (adData != null) {
            adData.adInfo.reportVideoStart(this);
        }
        if (adData != null) {
            adData.adInfo.reportShow(this);
        }

    }

    // 广告结束
    protected void onVideoFinish() {
        // Reports completion to adInfo, then sends event 84 with the ad.
        Logger.log("平台9 激励广告 视频完成---->");
        if (adData != null) {
            adData.adInfo.reportVideoComplete(this);
        }
        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(84)
                    .setAd(adData));
        }
    }


    // 广告错误
    protected void onVideoFail() {
        // Sends event 73 with error code 1003. The page stays open, and nothing is reported to
        // adInfo.
        Logger.log("平台9 激励广告 错误---->");

        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(73)
                    .setAd(adData)
                    .setError(new AdErrorInfo(1003, "视频错误 !"))
            );
        }
    }

    // 获取奖励
    protected void onReward() {
        // Reports the reward to adInfo, then sends event 79 without the ad.
        Logger.log("平台9 激励广告 获取激励---->");
        if (adData != null) {
            adData.adInfo.reportReward(this);
        }

        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(79));
        }
    }

    // 广告缓存
    protected void onVideoCache() {
        // Reports caching to adInfo, then sends event 89 without the ad.
        Logger.log("平台9 激励广告 视频缓存---->");
        if (adData != null) {
            adData.adInfo.reportVideoCache(this);
        }

        if (listener != null) {
            listener.onAdEvent(new AdEventBuilder().setType(89));
        }

    }

    // 开始计时
    protected void startCountdown() {
        // Runs only for ads of interaction type 1. Because cancelTimers nulls both fields, the
        // null checks below always create a new Timer and a new RewardCountdownTask. The task is
        // scheduled every 1000 ms with no initial delay.
        if (adData == null) return;
        if (adData.getInteractionType() != 1) return;

        cancelTimers();
        if (countdownTimer == null) countdownTimer = new Timer();
        if (countdownTask == null) countdownTask = new RewardCountdownTask(this);
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

}
