/*
 * Runs a full-screen rewarded video ad inside a host activity and reports its progress to tracking
 * URLs and to a RewardListener. The constructor builds the view tree and makes it the activity's
 * content. onAfterCreate then looks up the ad and starts playback, and the media, countdown and
 * click callbacks drive everything after that. progressStage is the shared state machine: 0 waits
 * for the first start, 1 to 4 track the start and the quartiles, and -1 marks completion as
 * reported. finished gates the back key and resuming. Delayed and background work returns through
 * MessageDispatcher into onDone.
 */
package com.mob.adsdk.msad.reward;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mob.adsdk.activity.ACEvent;
import com.mob.adsdk.msad.NativeAd;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.msad.nativ.MediaViewAD;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdClickReporter;
import com.mob.adsdk.service.AdEventReporter;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.utils.UICallback;
import com.mob.adsdk.widget.CountdownView;
import com.mob.adsdk.widget.RewardRootLayout;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

public final class RewardVideoController implements View.OnClickListener, ACEvent, NativeAd, MediaViewAD.MediaListener, UICallback, CountdownView.onListener, ViewDispatchTouchListener {

	/**
	 * Package-private so ImageLoadRunnable can pass it to MediaCache.
	 */
	Activity activity;
	/**
	 * When it is 2, the media view wraps its width and fills the height, instead of filling the
	 * width and wrapping the height.
	 */
	private int orientation;
	private RewardVideoAD rewardAd;
	private RewardListener listener;
	/**
	 * Filled by onDispatchTouchEvent. onAfterCreate places the same object on the ad slot, so
	 * every report made through getAdSlot().touchInfo sees these touches.
	 */
	private TouchInfo touchTracker;
	private RelativeLayout rootLayout;
	private MediaViewAD mediaView;
	private CountdownView countdownView;
	private ImageView closeButton;
	/**
	 * Built in the constructor but applied only when showEndCard adds closeButton.
	 */
	private RelativeLayout.LayoutParams closeParams;
	private ImageView muteButton;
	/**
	 * Set by completion (only when a listener exists) or by an error. Until then, back presses are
	 * ignored and onResume restarts playback.
	 */
	private boolean finished = false;
	/**
	 * Read again on every onVideoStart. callBack uses it as the base for the quartile thresholds.
	 */
	private int duration;
	/**
	 * -1 before construction and after the completion report. 0 once the views are built. 1 after
	 * the first start, and 2, 3 and 4 after passing 25%, 50% and 75% of duration.
	 */
	private int progressStage = -1;
	/**
	 * Set once, at the first start. Until then it is 0, so reports made earlier carry the raw
	 * elapsedRealtime value as their offset.
	 */
	private long startTime;

	public RewardVideoController(Activity activity, int orientation){
		this.activity = activity;
		this.touchTracker = new TouchInfo();
		this.orientation = orientation;

		//根布局把触摸事件分发给本类收集
		rootLayout = new RewardRootLayout(activity, this);
		rootLayout.setBackgroundColor(Color.BLACK);

		mediaView = new MediaViewAD(activity);
		mediaView.setScaleMode(MediaViewAD.ScaleMode.FIT);
		mediaView.turnOff();//默认是静音
		mediaView.setMediaListener(this);
		//横竖屏分别处理
		RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Swaps the media view's fill direction for orientation 2. It stays centred either way.
		if (2 == this.orientation) {
			mediaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		mediaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(mediaView, mediaParams);

		countdownView = new CountdownView(activity);
		// The mute button's LEFT_OF rule and onClick look up this same id by name, so the name
		// must stay in step with them.
		countdownView.setId(ResourceUtils.getResId(activity, "id", "reward_countdown"));
		countdownView.setStrokeWidth((float) ResHelper.dipToPx(activity, 2));
		countdownView.setStrokeColor(Color.argb(0x4D, 0xFF,0xFF,0xFF));
		countdownView.applyStyle();
		countdownView.setBackgroundColor(Color.argb(0x80, 0x0, 0x0, 0x0));
		countdownView.setTextSize(ResHelper.dipToPx(activity, 14));
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(
				ResHelper.dipToPx(activity, 30),
				ResHelper.dipToPx(activity, 30));
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		viewParams.topMargin = ResHelper.dipToPx(activity, 15);
		viewParams.rightMargin = ResHelper.dipToPx(activity, 20);
		rootLayout.addView(countdownView, viewParams);


		//静音按钮
		muteButton = new ImageView(activity);
		muteButton.setId(ResourceUtils.getResId(activity, "id", "reward_btn_turn"));
		muteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		viewParams = new RelativeLayout.LayoutParams(
				ResHelper.dipToPx(activity, 30),
				ResHelper.dipToPx(activity, 30));
		viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		// Sits to the left of the countdown, which only works because the countdown got its id
		// above.
		viewParams.addRule(RelativeLayout.LEFT_OF, ResourceUtils.getResId(activity, "id", "reward_countdown"));
		viewParams.topMargin = ResHelper.dipToPx(activity, 15);
		viewParams.rightMargin = ResHelper.dipToPx(activity, 20);
		rootLayout.addView(muteButton, viewParams);

		//叉叉图片处理，在视频播放期间不可见，待播放完成时才可见
		closeButton = new ImageView(activity);
		closeButton.setId(ResourceUtils.getResId(activity, "id", "reward_close"));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		closeButton.setImageBitmap(AdViewUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAMAAACdt4HsAAAAbFBMVEUAAAAAAAD////p6eknJyf/\n//8MDAz///////8REREbGxs9PT11dXWlpaX39/f///////////////9qamoZGRksLCxQUFBkZGSL\ni4u/v7/Z2dny8vL///////////////////////////////8d9apUAAAAI3RSTlOAAE3qikd6JQV3\nc2hbVE5AKx4RoYZtY15YUVBORD48MhoKNpZmpn4AAAHhSURBVFjDpZfbloIwDEXPVFsoFwW830H/\nx+HRMYRIQIr54EHl2eTNiVN8CMoLIPb5WyNsefLLShD6X/9gCJbmg8ts2IsIAwad4cRhIMAslsj\nyhLiOyB/2Q/JduMd4PxmmxxeiPwroLoa1iKNHVpycbowrGslAwr7tCcOPXLJE2ELCZAb1t5DkN8b\nVt4PyAwpjfBFUWpIWR/gbkg7DGhnSPcugN9/ijGo+NSKAe/rP0YYoejI+9AGFOz3GCXPhOIdUFmK\nP8JIRbQKW70B+PzEGK2YT9Q/IBf2fyAX+R8gtJR/TFJKiwgbQEC4CJMUkScgQBPAHhO1b0LAM4CF\nx0T5BYXAAKo/CVpardHReoWWEqpRBCgoANf2P2ZzfGg+e7QJjkIoakDWTcF6RoRP/2zdTURWA5Y9\nZ2hOBPGHRjGvASHlw0EiyH44coYoqX4CEkH2A1RpSwScA5kg+zkPAW71cwuZIPuxra03XOrnBjJB\n9mNTWy84108PmSD74WvrGZaTIBNkP6fBgnIByATZD/aqAeolqDdRnUb1QVIfZfXHpP6ctQVFXdLU\nRVVb1tUXi/pq016u6utd22BoWxx1k6Vt87SNprbVVTfb+nZfP3DoRx790KUf+/SDp3701Q/f6vH/\nFzOPJ4ULw0zxAAAAAElFTkSuQmCC\n"));
		// closeButton is not added to rootLayout here. showEndCard attaches it with these params
		// once playback ends or fails.
		closeParams = new RelativeLayout.LayoutParams(
				ResHelper.dipToPx(activity, 30),
				ResHelper.dipToPx(activity, 30));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		closeParams.topMargin = ResHelper.dipToPx(activity, 15);
		closeParams.leftMargin = ResHelper.dipToPx(activity, 20);

		// Replaces the activity's whole content with rootLayout.
		activity.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Marks the first-start work in onVideoStart as still pending.
		progressStage = 0;

		// Both buttons share onClick, which tells them apart by their resource ids.
		closeButton.setOnClickListener(this);
		muteButton.setOnClickListener(this);
	}

	/**
	 * Flips the mute state and sets the matching icon. The mute button shows nothing until the
	 * first call from onVideoStart. Tracking is reported only when progressStage is above 0, which
	 * is after the first start and before completion is reported.
	 */
	private void toggleMute() {
		//关闭静音
		if (mediaView.isMute()) {
			mediaView.turnOn();
			muteButton.setImageBitmap(AdViewUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAMAAACdt4HsAAAA51BMVEUAAAAAAAD///////9VVVUM\nDAzj4+MTExMeHh49PT339/f////////////////////////////+/v4SEhL5+fnt7e0aGhoEBAQs\nLCxQUFBkZGRycnJ4eHiLi4uioqKnp6e/v7/Z2dny8vL////////////////////////7+/vHx8dC\nQkIrKyv39/fw8PDa2tpiYmLe3t66urqzs7Ourq6MjIyHh4f////V1dWampqTk5NxcXFra2tPT09I\nSEg1NTXp6enl5eXOzs5bW1s/Pz/y8vLm5ubCwsK8vLyioqJ4eHgeHh7////ORlUAAAAATHRSTlOA\nAE1HmXrmdnJoTkA9KyceEQT9hPjthn5tY15cW1hVVFFQTkQyIxoKB/vRkov28N6e4cjEwbCtNtq3\ns6Ohl5SO6+fVm5Hy587JuqaHiSSVHgAAAuFJREFUWMOll2lX4jAUhu9QCxRZSssqm8paliICCiIu\no7Pf//97hiSUtHSLJ+8HOJwkD7lrEvgWotEg38t2lURC6WZ7+cEobF4wQM9dJs50mdNFAcU+X+1l\n9IsCgGJeSYRKyRfjAIXT8utmvZZSq1U1Vas3r0+IQiRgmGXTMm1NBY9UrZ1hY9lhOEBX2PKGCgFS\nGwyh6GGAQoKqlYIQpVpsRiEYkKODnTREKN2hk3JBgEc6dAUxuqLTHjnA8/+3GsRKu/XsAdz236RB\nQOkb6gcvQKfrVRCSSgm6GzBUyP7TIKg0sUIZugA0fzQQlkYzigMKPv8LxaLgAIoKiT98SR1iRPEI\nyBNcoAPukvZDiBvImjwFsA20IEBPBqJhBhNadAsU0Cf1E5T/94jLn3gRUheksvoUQPpPA3yaztFa\nQzIMAA3SowhAJxtQ/ebb+OMDIgBqhmYT0CJow0n/Pj8nB60MXEzBB1jfwUltWhJALeA5tDWQyVgB\nCAAVw+I/NWoDjEg8uAUzLFPNP4AD3H61pycbyMoRDEj/5DMQgcsPgAX+Bkek0w6AZFFTAGAC1cSw\nXp2xJskl6B0+6/GAqTUGqjEunbH6YWkPSCHW4gHmDP+y8OKbM1YjJQndw2dKwIQ12o6bHRtSh6Vd\nUEgQRJxYRpYDc3x2hUEBEouqCOA7Ph2d4BRolawVB9zjn+P31g0QN2GDa74DboKYE1kYXrgPuBNF\nwwhLXDBQCafuMAonkmGwDTzjuyeRRFPZnG+dYKw8qfzVYtqjNfUU03k5I1aYggHmOy695XzeUGw8\nKrkPAozxreJpKL6WtiuXqCy0HvwA0yhNvC0ttKmavxBX/h3sXnxNlbd1/6kyhri2Hnmw7Eq4MZPR\nB0v00XYxw0UZ91FHW8zhOrERZ1GHa+zx/jreXEQd77IXDNkrjvQlS/aaJ3vRlL3qSl+25a/78g8O\n+SeP/KNL/tkn//CUf/rKP76ln///AWO5YPW0P5qvAAAAAElFTkSuQmCC\n"));
			if (progressStage > 0)
				AdEventReporter.report(activity, rewardAd.getAdSlot().adData.unmuteTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
		} else {
			mediaView.turnOff();
			muteButton.setImageBitmap(AdViewUtils.decodeBitmap("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAMAAACdt4HsAAAAw1BMVEUAAAAAAAD///8nJyfp6en+\n/v7///9UVFTj4+MMDAz19fX///8eHh49PT11dXX///////////////////8FBQUTExP///8bGxsW\nFhYsLCxQUFBkZGSLi4uioqKnp6e/v7/Z2dn////////////////////////////////5+fns7OxB\nQUETExPe3t78/Pz29vbm5ubw8PDV1dWwsLCHh4dbW1va2trExMSTk5NxcXFjY2Py8vLt7e3IyMi6\nurqbm5v///8IvZbOAAAAQHRSTlOAAE2K6k1HmeZ6Tj9yaFsrJx4EAX93M4Z1bWNeWFVUUVBEPCMa\nEhAKB/nskoTh/Pbn8drCrpvez7Okn/Lt0ci3+fRniwAAArFJREFUWMOll+l2qkAMgHNrQdGibFq1\nLrWubXHvete8/1NdMmgjCMGeyQ8PByaf2WcGfuTIYuK0aiPTMMxRreVMFnnrsgGzRu0qJbXG7FKA\nN2btJGPsXQDwHPMqV0zHKwD47lHdGNa7nbYVBFa7060PjSPC9SXA/CFeVu3bFiTEsvvV+NvDPB8w\nNWP1OmufMuoxwpzmAVxD2d5rQo40e/EKNxPgNxR/cAOC3AzUooZ/DvBb6tMdFMidWtbyzwAN5b0N\nhWJXlQ1pgEtv79l8yY17WusmAVOD9JtwkTSJYExPAXOT7Of/L7KBvDDnDPBV/dhwsdiqovwvgCvE\nX8iFewR4JuUfviUDcsI7AByKSWYAfla2LzlhoKg7BDgY0IMM+VghrsJsQk+ZoABjykBGBoO/iPsN\nlnNySZkYKwDNnzqcSekNVy9QyQNAnWYUAWZkgHXu/hZ/vYIAsMiEWQSgJujz+9tnJXvEZQkkAPRV\nS4DygGvoHx5lH4AMsJUPsKAcsgdrfFLyFplfALAokwuYRL9DfovIzwzYRe5wdJc7UDKMVCfgUA6K\nAEu8/iKUrnHJeXCABlFXBpBSTEg+dmk0AcWwIwJYLakPHYoijKLftgxgxYQ+tCPVEVAjWDKACQl9\nsKgdgHIRyAAmJPQhoAq4BMAE1meA4IIAYBeEIEoucBCFNEpB5DQKhSSlkQtJKGWpkLiUhWaSSpmb\nKd3OiLexJACbZDNtTto5PVC2eJBKmQHhenPazpt1yAMlPdI+fz8qWUUTlS1IjfaQR1ruUA3fEfdQ\nPFSFsf6B+B4UjXVxY/l8xF1YkTcWeWt7XePyiQDC1iZvrs9bxHUgb67y9l76sytL27vuAUP7iKN7\nyNI95ukeNHWPutqHbf3jvv6FQ//Ko3/p0r/26V889a+++pdv7ev/f9d/WD42EM2oAAAAAElFTkSu\nQmCC\n"));
			if (progressStage > 0)
				AdEventReporter.report(activity, rewardAd.getAdSlot().adData.muteTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
		}
	}

	/**
	 * Sets full-screen, hardware-accelerated, keep-screen-on window flags and a black window
	 * background.
	 */
	@Override
	public final void onBeforeCreate(Bundle args) {
		//隐藏状态栏
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(0xff000000));
		//开启硬件加速
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		//保持常亮
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Finds the ad by the int stored under RewardVideoAD.key, defaulting to 0. Later callbacks
	 * read rewardAd without a null check, so they depend on this lookup succeeding. On failure the
	 * activity is finished.
	 */
	@Override
	public final void onAfterCreate(Bundle args) {
		//拿到广告实例， 后面不允许该实例为空
		rewardAd = RewardVideoAD.getRewardVideoAD(args.getInt(RewardVideoAD.key, 0));
		if (rewardAd == null) {
			MobAdLogger.e("激励视频初始化广告实例失败");
			activity.finish();
			return;
		}
		listener = rewardAd.getListener();
		// Shares this controller's touch tracker with the ad slot, so click and event reports
		// include the recorded touches.
		this.rewardAd.getAdSlot().touchInfo = touchTracker;

		//有视频路径时开始播放
		String vUrl = rewardAd.getVideoPath();
		// With an empty path, playback is never started here.
		if (mediaView != null && !TextUtils.isEmpty(vUrl)) {
			mediaView.setVideoPath(vUrl);
			mediaView.start();
		}
	}



	@Override
	public final void onResume() {
		// Restarts playback after a pause unless the video already finished, so a completed ad is
		// not replayed on return.
		if (mediaView != null && !finished) {
			mediaView.start();
		}
	}

	@Override
	public final void onPause() {
		if (mediaView != null && mediaView.isPlaying()) {
			mediaView.pause();
		}
	}

	@Override
	public final void onStop() {

	}

	/**
	 * The back key does nothing while the video is still running. After that it closes the ad the
	 * same way the close button does.
	 */
	@Override
	public final void onBackPressed() {
		//用户点击了 后退键，只有视频播放完毕（finished）后才允许退出广告
		if (finished) {
			rewardAd.getListener().onAdClose();
			//视频播放完毕， 后退跳出
			AdEventReporter.report(activity, rewardAd.getAdSlot().adData.closeTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
			activity.finish();
		}
	}

	@Override
	public final void onDestroy() {

	}

	@Override
	public final void onVideoLoaded() {
		AdEventReporter.report(activity, rewardAd.getAdSlot().adData.loadedTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
	}

	/**
	 * Can run more than once, for example after a pause and resume. Duration and the countdown are
	 * refreshed on every call, while first-start work runs only while progressStage is 0.
	 */
	@Override
	public final void onVideoStart() {
		duration = mediaView.getDuration();
		countdownView.start(mediaView, this);
		if (listener != null && progressStage == 0) {
			listener.onAdShow();
			RewardBottomView view = new RewardBottomView(activity);
			// Picks the banner layout when there is no icon URL, or when both title and
			// description are empty. Otherwise it uses the button layout with an icon. Example:
			// iconUrl "" gives the banner, while an icon with title "" and description "x" gives
			// the button.
			if (rewardAd.getAdSlot().adData.iconUrl.isEmpty() || (rewardAd.getAdSlot().adData.title.isEmpty() && rewardAd.getAdSlot().adData.description.isEmpty())) {
				view.attachBanner(rootLayout, rewardAd.getRewardOption().getOrientation() == 2);
				view.setActionText(rewardAd.getAdSlot().adData.actionText, true);
			} else {
				view.attachButton(rootLayout, rewardAd.getRewardOption().getOrientation() == 2);
				// The icon loads on AdRequester.executor, and the bitmap comes back through onDone
				// as message 2.
				AdRequester.executor.execute(new ImageLoadRunnable(this, rewardAd.getAdSlot().adData.iconUrl, view.createIcon()));
				view.setTitle(rewardAd.getAdSlot().adData.title);
				view.setDescription(rewardAd.getAdSlot().adData.description, false);
				view.setActionText(rewardAd.getAdSlot().adData.actionText, false);
			}
			// Hidden at first. The delayed message 1 reveals it in onDone and counts the
			// impression there.
			view.setVisibility(View.INVISIBLE);
			//广告可点击视图的点击事件需要主动处理
			view.setOnClickListener(this);
			Message bottomMsg = Message.obtain();
			bottomMsg.what = 1;
			bottomMsg.obj = view;
			MessageDispatcher.getInstance().sendDelayed(bottomMsg,  this);
		}
		// This runs on the first start only. It reverses the muted default set in the
		// constructor and gives the button its first image. progressStage is still 0 at that
		// point, so this toggle is not reported.
		if (progressStage == 0)
			toggleMute();
		if (progressStage == 0) {
			//progressStage = 1 标记着视频开始播放
			startTime = SystemClock.elapsedRealtime();
			AdEventReporter.report(activity, rewardAd.getAdSlot().adData.startTrackers, rewardAd.getAdSlot().touchInfo, 0);
			progressStage = 1;
		}
	}

	@Override
	public final void onVideoStop() {
	}

	/**
	 * Swaps the playback controls for the close button. The finished flag and the end card depend
	 * on a listener being set. Completion is reported only when the third quartile was reached
	 * (stage 4). Resetting the stage to -1 stops a repeat report and also silences later mute
	 * reports.
	 */
	@Override
	public final void onVideoCompleted() {
		muteButton.setVisibility(View.GONE);
		countdownView.setVisibility(View.GONE);
		closeButton.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onVideoComplete();
			finished =  true;
			showEndCard();
		}
		if (progressStage == 4) {
			progressStage = -1;
			AdEventReporter.report(activity, rewardAd.getAdSlot().adData.completeTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
		}
	}

	/**
	 * This must run at most once per controller, because closeButton can have only one parent. It
	 * calls listener only when one is set.
	 */
	private void showEndCard() {
		RewardWebView view = new RewardWebView(activity);
		//首选载入H5
		String url = rewardAd.getAdSlot().adData.endCard;
		// A null or empty endCard adds no web view, only the close button. A value starting with
		// "http", which includes "https", is loaded as a URL. Anything else is rendered as inline
		// HTML.
		if (url != null && !TextUtils.isEmpty(url)) {
			if (url.startsWith("http")) {
				view.loadUrl(url);
			} else {
				view.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
			}
			rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			//FrameLayout 用于拦截WebView 的点击事件
			FrameLayout blockLayout = new FrameLayout(activity);
			blockLayout.setOnClickListener(this);
			rootLayout.addView(blockLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		rootLayout.addView(closeButton, closeParams);
		if (listener != null) {
			// The reward fires here, so it is granted both on completion and on playback error.
			listener.onReward("");
		}
	}

	/**
	 * Reports the error, opens the end card and then notifies the listener with code 221. The end
	 * card also grants the reward, so the listener sees onReward before onError.
	 */
	@Override
	public final void onVideoError() {
		AdEventReporter.report(activity, rewardAd.getAdSlot().adData.errorTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
		//播放出错显示End Card
		finished = true;
		showEndCard();
		if (listener != null) {
			listener.onError(221, "视频内容加载出错");
		}
	}

	@Override
	public final void onVideoPause() {
		AdEventReporter.report(activity, rewardAd.getAdSlot().adData.pauseTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
	}

	@Override
	public final void onVideoResume() {
		AdEventReporter.report(activity, rewardAd.getAdSlot().adData.resumeTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
	}

	@Override
	public final AdSlotInfo getAdSlot() {
		return this.rewardAd.getAdSlot();
	}

	@Override
	public final View getAdView() {
		return this.rootLayout;
	}

	@Override
	public final int getInteractionType() {
		return rewardAd.getAdSlot().adData.interactionType;
	}

	@Override
	public final void onClick(View view) {
		// Ids are resolved by name on every click. Any view other than the two buttons, such as
		// the bottom view or the end card's click-blocking layer, counts as an ad click.
		if (view.getId() == ResourceUtils.getResId(activity, "id", "reward_btn_turn")) {
			toggleMute();
		} else if (view.getId() == ResourceUtils.getResId(activity, "id", "reward_close")) {
			// Calls the ad's listener directly rather than the cached listener field.
			rewardAd.getListener().onAdClose();
			AdEventReporter.report(activity, rewardAd.getAdSlot().adData.closeTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
			activity.finish();
		} else {
			//广告可点击区域
			AdViewUtils.handleAdClick(rootLayout, rewardAd.getAdSlot().extraInfo);
			if (listener != null) {
				listener.onAdClick();
			}
			AdClickReporter.report(this);
		}
	}

	/**
	 * Receives playback positions from the countdown. Each call advances progressStage at most one
	 * step, so a jump past several thresholds is reported over the following calls. Example: with
	 * a duration of 20000, the thresholds are 5000, 10000 and 15000, and a position of 16000 at
	 * stage 1 only moves to stage 2. The 25% threshold uses integer division, so a duration of 10
	 * gives 2, not 2.5.
	 */
	@Override
	public final void callBack(int pos) {
		//75% 视频播放的距离
		if (progressStage == 3 && pos > duration * 0.75) {
			progressStage = 4;
			AdEventReporter.report(activity, rewardAd.getAdSlot().adData.thirdQuartileTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
			return;
		}
		//50% 视频播放的距离
		if (progressStage == 2 && pos > duration * 0.5) {
			progressStage = 3;
			AdEventReporter.report(activity, rewardAd.getAdSlot().adData.midpointTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
			return;
		}
		//25% 视频播放的距离
		if (progressStage == 1 && pos > duration / 4) {
			progressStage = 2;
			AdEventReporter.report(activity, rewardAd.getAdSlot().adData.firstQuartileTrackers, rewardAd.getAdSlot().touchInfo, SystemClock.elapsedRealtime() - startTime);
		}
	}

	/**
	 * Message 1 reveals the bottom view and reports an impression. Message 2 applies a bitmap
	 * loaded by ImageLoadRunnable. Any exception, such as an unexpected obj type, is swallowed.
	 */
	@Override
	public final void onDone(Message msg) {
		try {
			//延迟消息到达后显示底部广告栏
			if (msg.what == 1) {
				RewardBottomView view = (RewardBottomView) msg.obj;
				// Animates only on the first reveal. The impression and onAdExpose below still
				// fire on every message 1.
				if (view.getVisibility() != View.VISIBLE) {
					view.setVisibility(View.VISIBLE);
					// Slides the view up from one view-height below its resting place over 300 ms.
					TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
					animation.setDuration(300);
					view.startAnimation(animation);
				}
				AdRequester.trackUrls(rewardAd.getAdSlot().adData.impressionTrackers, touchTracker, null,
						SystemClock.elapsedRealtime() - startTime, rewardAd.getAdSlot().extraInfo);
				if (listener != null) {
					listener.onAdExpose();
				}
			} else if (msg.what == 2) {
				Bitmap bitmap = msg.getData().getParcelable("bitmap");
				ImageView img = (ImageView) msg.obj;
				img.setImageBitmap(bitmap);
			}
		} catch (Throwable t2) {}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {

	}

	//收集触摸事件
	@Override
	public final void onDispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			MobAdLogger.d("RewardLayout touch down");
			touchTracker.recordDown(event);
		} else if (action == MotionEvent.ACTION_UP) {
			MobAdLogger.d("RewardLayout touch up");
			touchTracker.viewWidth = rootLayout.getWidth();
			touchTracker.viewHeight = rootLayout.getHeight();
			touchTracker.recordUp(event);
		} else if (action == MotionEvent.ACTION_MOVE) {
			touchTracker.isMoved = true;
		}
	}

}
