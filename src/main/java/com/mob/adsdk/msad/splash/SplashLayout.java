/*
 * Builds and runs a splash ad inside the host activity. loadAd creates an NADContainer that holds
 * a video view or an image/GIF view, a logo and a skip view, plus a five-second CountDownTimer;
 * SplashNativeAd.show attaches the container and starts that timer. Each tick updates the skip
 * label and the dispatcher, and the first tick posts this Runnable to check visibility and report
 * exposure. Timer end, skip and skip-view clicks all lead to finishSplash, which reports the close
 * once and waits while the activity is paused, using LifecycleBridge callbacks. prefetchMaterial
 * downloads material on a background executor and returns the result to onDone through
 * MessageDispatcher.
 */
package com.mob.adsdk.msad.splash;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.bridge.ADTracker;
import com.mob.adsdk.bridge.AdCache;
import com.mob.adsdk.bridge.LifecycleBridge;
import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.msad.nativ.MediaViewAD;
import com.mob.adsdk.msad.nativ.NADContainer;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdClickReporter;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.utils.UICallback;
import com.mob.adsdk.widget.GifImageView;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

import java.util.Iterator;
import java.util.List;

public class SplashLayout implements View.OnClickListener, ADTracker, MediaViewAD.MediaListener,SkipView.OnSkipListener, UICallback, ViewDispatchTouchListener, Runnable {
	SplashAdDispatcher dispatcher;
	SplashNativeAd nativeAd;
	View skipView;
	/**
	 * Set on the first tick so that the exposure check in run is posted only once per layout.
	 */
	boolean tickPosted = false;

	// 5 seconds
	private static int countdownMillis = 5000;

	private GifImageView gifView;
	private MediaViewAD mediaView;
	private boolean videoLoaded = false;
	private boolean paused = false;
	/**
	 * Set by finishSplash. When paused is later cleared, onResumed and onVisibilityChanged run
	 * finishSplash again.
	 */
	private boolean showPending = false;
	/**
	 * Keeps notifyClosed to one call, although finishSplash can run several times.
	 */
	private boolean closeReported = false;
	private boolean autoShow = true;
	private AdSlotInfo adSlot;
	private Activity activity;
	private CountDownTimer countDownTimer;
	private NADContainer container;
	private ImageView logoView;
	private LifecycleBridge lifecycleBridge;
	/**
	 * Touch gesture recorded by onDispatchTouchEvent and merged into the click parameters in
	 * onClick.
	 */
	public TouchInfo touchRecord;

	public SplashLayout(Activity activity) {
		this.activity = activity;
		touchRecord = new TouchInfo();
		if (lifecycleBridge == null) {
			lifecycleBridge = new LifecycleBridge();
			lifecycleBridge.register(activity, this);
		}

		// Registered under the class key. onDestroyed removes it for the same activity.
		AdClickReporter.register(SplashLayout.class, this);
	}

	public final void onVisibilityChanged(int visibility) {
		// A value of 1 pauses. Any other value resumes and runs a finish that was requested while
		// paused.
		if (visibility == 1) {
			paused = true;
			return;
		}

		paused = false;
		if (this.showPending) {
			finishSplash();
		}
	}

	/**
	 * 内容加载完成通知方法
	 */
	private void dispatchLoaded() {
		// notifyLoaded comes before show, so the listener holds the SplashAd before the container
		// is attached and the timer starts. With autoShow off, showing is left to the caller.
		if (this.dispatcher != null) {
			this.dispatcher.notifyLoaded(this.nativeAd);
			if (this.autoShow) {
				this.nativeAd.show();
			}
		}

	}

	public void run() {
		if (this.dispatcher == null) {
			return;
		}

		// Error 215 applies only to a caller-supplied skip view that is neither visible nor shown.
		// A built-in SkipView skips this check.
		if (!(skipView instanceof SkipView) && skipView.getVisibility() != View.VISIBLE && !skipView.isShown()) {
			//跳过按钮不可见通知方法
			dispatcher.notifyError(215, "跳过视图不可见，请检查");
			return;
		}


		// The video view is checked when one exists, otherwise the image view. Exposure is
		// reported only if all three visibility checks pass, and because this runnable is posted
		// once, a failed check is not repeated here.
		boolean isVisible;
		if (this.mediaView != null) {
			isVisible = AdViewUtils.isShownOnScreen(this.mediaView) && AdViewUtils.isInsideParent(this.mediaView) && AdViewUtils.hasVisibleArea(this.mediaView);
		} else {
			isVisible = AdViewUtils.isShownOnScreen(gifView) && AdViewUtils.isInsideParent(gifView) && AdViewUtils.hasVisibleArea(gifView);
		}

		if (isVisible) {
			dispatcher.reportExposure();
		}
	}

	final void finishSplash() {
		// Set first so that, if the activity is paused, the request survives and runs again on
		// resume.
		showPending = true;

		if (paused) {
			return;
		}

		if (!closeReported) {
			closeReported = true;
			if (this.dispatcher != null) {
				//广告关闭通知方法
				dispatcher.notifyClosed();
			}
		}

		// Relies on loadAd having created the timer. Cancelling stops further ticks and onFinish.
		countDownTimer.cancel();
	}

	public final void loadAd(AdSlotInfo adSlot, SplashAdDispatcher dispatcher, View skipView, boolean autoShow) {
		String src = adSlot.materialPath;
		// Without material the only effect is error 204: no fields are set and no views are built.
		if (src == null || TextUtils.isEmpty(src)) {
			dispatcher.notifyError(204, "没有广告 ");
			return;
		}

		this.adSlot = adSlot;
		this.autoShow = autoShow;
		this.dispatcher = dispatcher;

		// A caller-supplied skip view is used as it is; otherwise a SkipView is created. Either
		// way it gets the splash_skip id that onClick matches.
		if (skipView == null) {
			this.skipView = new SkipView(adSlot.adContainer.getContext());
		} else {
			this.skipView = skipView;
		}
		this.skipView.setId(ResourceUtils.getResourceId(this.activity, "id", "splash_skip"));

		// Runs for 5000 ms with a tick every 500 ms.
		this.countDownTimer = new CountDownTimer(countdownMillis, 500) {
			public void onTick(long millisUntilFinished) {
				if (SplashLayout.this.dispatcher != null) {
					if (SplashLayout.this.skipView instanceof SkipView) {
						// The label shows the whole seconds left plus one. For example, 4500 ms
						// gives 4 + 1 = 5 and 400 ms gives 0 + 1 = 1, and onFinish then sets 0.
						int second = (int) millisUntilFinished / 1000;
						((SkipView) SplashLayout.this.skipView).setText("跳过 | " + String.valueOf(second + 1));
					}
					SplashLayout.this.dispatcher.notifyTick(millisUntilFinished);
				}

				// The first tick after show schedules run on the ad container 500 ms later to test
				// visibility.
				if (!tickPosted && nativeAd != null) {
					tickPosted = true;
					nativeAd.getAdView().postDelayed(SplashLayout.this, 500);
				}

			}

			// When the timer ends, it reports the video end to the dispatcher and then closes the
			// splash through finishSplash.
			public void onFinish() {
				if (SplashLayout.this.dispatcher != null) {
					if (SplashLayout.this.skipView != null && SplashLayout.this.skipView instanceof SkipView) {
						((SkipView) SplashLayout.this.skipView).setText("跳过 | 0");
					}
					SplashLayout.this.dispatcher.reportVideoEnd(nativeAd);
				}

				finishSplash();
			}
		};

		container = new NADContainer(activity);
		container.setDispatchTouchListener(this);

		nativeAd = new SplashNativeAd(this.adSlot);
		// The container is only bound here. SplashNativeAd.show attaches it to the slot container
		// and starts the timer.
		nativeAd.bind(container, this.countDownTimer);

		// Creative type 2 takes the video path. Any other type is shown as a GIF or a bitmap.
		if (adSlot.adData.creativeType == 2) {
			mediaView = new MediaViewAD(activity);
			mediaView.setId(ResourceUtils.getResourceId(activity, "id", "splash_ad"));
			mediaView.setDisplayMode(MediaViewAD.DisplayMode.SPLASH);
			mediaView.turnOff();
			mediaView.setMediaListener(this);
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lParams.gravity = Gravity.CENTER;
			// The video view is added before the extension check. A non-mp4 source therefore
			// leaves it released in the container and returns before the logo, skip view and click
			// listeners are set up.
			container.addView(mediaView, lParams);
			if (!adSlot.materialPath.endsWith(".mp4")) {
				mediaView.release();
				if (dispatcher != null) {
					dispatcher.notifyError(211, "内容加载出错: src is not mp4");
				}

				return;
			}

			// For video, dispatchLoaded runs later through onVideoLoaded, not here.
			mediaView.setSource(adSlot.materialPath);
			mediaView.start();
			mediaView.setOnClickListener(this);
		} else {
			gifView = new GifImageView(activity);
			gifView.setId(ResourceUtils.getResourceId(activity, "id", "splash_iv"));
			gifView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Sized to the slot container's current width and height, so the slot container must
			// already be laid out.
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(adSlot.adContainer.getWidth(), adSlot.adContainer.getHeight());
			lParams.gravity = Gravity.CENTER;
			container.addView(gifView, lParams);

			if (adSlot.materialPath.endsWith(".gif")) {
				boolean decoded = false;
				try {
					Movie movie = Movie.decodeFile(adSlot.materialPath);
					if (movie == null) {
						// A null Movie is turned into a throw so that it takes the same error path
						// below.
						throw new Throwable("movie is null");
					}
					gifView.setMovie(movie);
					decoded = true;
				} catch (Throwable e) {
					if (dispatcher != null) {
						MobAdLogger.i(e.getMessage());
						dispatcher.notifyError(211, "内容加载出错:" + e.getMessage());
					}
				}
				// dispatchLoaded runs only after a successful decode; a failure reports 211
				// instead.
				if (decoded) {
					dispatchLoaded();
				}
			} else {
				boolean loaded = false;
				try {
					Bitmap bitmap = MediaCache.loadBitmap(adSlot.materialPath);
					gifView.setImageBitmap(bitmap);
					loaded = true;
				} catch (Throwable e) {
					if (dispatcher != null) {
						MobAdLogger.i(e.getMessage());
						dispatcher.notifyError(211, "内容加载出错:" + e.getMessage());
					}
				}
				// A failed bitmap load reports 211 and never calls dispatchLoaded.
				if (loaded) {
					dispatchLoaded();
				}
			}

			gifView.setOnClickListener(this);
		}

		logoView = new ImageView(activity);
		logoView.setScaleType(ImageView.ScaleType.FIT_XY);
		Bitmap image = BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_logo"));
		logoView.setImageBitmap(image);
		logoView.setBackgroundColor(Color.parseColor("#66000000"));
		// The logo is 36 by 12 dp at the bottom right, on a translucent black background.
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(ResHelper.dipToPx(activity, 36), ResHelper.dipToPx(activity, 12));
		lps.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		container.addView(logoView, lps);

		if (this.skipView instanceof SkipView) {
			// A view can have only one parent, so a reused SkipView is first detached from its old
			// parent. A caller-supplied custom view stays where the caller put it.
			if (this.skipView.getParent() != null) {
				((ViewGroup) this.skipView.getParent()).removeView(this.skipView);
			}

			container.addView(this.skipView);
			((SkipView) this.skipView).setOnSkipListener(this);
		}

		// Skip-view clicks reach onClick, which matches the splash_skip id and calls finishSplash.
		this.skipView.setOnClickListener(this);
	}

	public final void prefetchMaterial(final NativeAdData data, final DownloadCallback downloadCallback) {
		// Runs on AdRequester's executor. The result goes back to onDone through
		// MessageDispatcher, with what 1 for success or what 2 with the error text in the bundle.
		AdRequester.executor.execute(new Runnable() {
			public void run() {
				try {
					// Only the first media URL is used. An empty list throws and ends in the what
					// 2 path.
					String mediaUrl = data.mediaUrls.get(0);
					String filePath;

					int creativeType = data.creativeType;
					if (creativeType == 2) {
						filePath = MediaCache.cacheVideo(activity, mediaUrl);
					} else if (mediaUrl.endsWith("gif")) {
						filePath = MediaCache.cacheGif(activity, mediaUrl);
					} else {
						filePath = MediaCache.getImagePath(activity, mediaUrl);
					}

					// The lifetime converts minutes to milliseconds. For example, 30 minutes gives
					// 30 * 60 * 1000 = 1,800,000.
					AdCache.put(data.cacheKey, filePath, data.expireMinutes * 60 * 1000, creativeType);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = downloadCallback;
					MessageDispatcher.getInstance().dispatch(msg, SplashLayout.this);
				} catch (Throwable e) {
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = downloadCallback;
					Bundle bundle = new Bundle();
					bundle.putString("error", e.getMessage());
					msg.setData(bundle);
					MessageDispatcher.getInstance().dispatch(msg, SplashLayout.this);
				}
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		// A click on the image or video view adds the recorded gesture, and whether the view sits
		// inside its parent, to clickParams before the click is reported.
		if (id == ResourceUtils.getResourceId(activity, "id", "splash_iv") || id == ResourceUtils.getResourceId(activity, "id", "splash_ad")) {
			touchRecord.isInsideParent = AdViewUtils.isInsideParent(v);
			adSlot.clickParams.putAll(touchRecord.toMap());
			if (dispatcher != null) {
				dispatcher.reportClick();
			}
		} else if (id == ResourceUtils.getResourceId(activity, "id", "splash_skip")) {
			finishSplash();
		}

	}

	public void onDone(Message msg) {
		// Any exception thrown while delivering the callback is caught and dropped below.
		try {
			if (msg.what == 1) {
				DownloadCallback callback = (DownloadCallback) msg.obj;
				if (callback != null) {
					callback.done();
				}
			} else if (msg.what == 2) {
				DownloadCallback callback = (DownloadCallback) msg.obj;
				String error = msg.getData().getString("error");
				if (callback != null) {
					callback.onError(error);
				}
			}
		} catch (Throwable e) {
		}

	}

	@Override
	public void onCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onResumed(Activity activity) {
		// The activity counts as in front only if a running process named like this package has
		// importance 100. A null process list leaves it not in front.
		boolean isFront = false;
		ActivityManager activityManager = (ActivityManager) activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = activity.getApplicationContext().getPackageName();
		List<android.app.ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		if (procList != null) {
			Iterator<android.app.ActivityManager.RunningAppProcessInfo> iterator = procList.iterator();

			while (iterator.hasNext()) {
				android.app.ActivityManager.RunningAppProcessInfo ai = iterator.next();
				if (ai.processName.equals(packageName) && ai.importance == 100) {
					isFront = true;
					break;
				}
			}
		}

		//If successfully got in foreground, set paused false
		if (isFront && activity == this.activity) {
			paused = false;
			if (this.showPending) {
				finishSplash();
			}
		}
	}

	@Override
	public void onPaused(Activity activity) {
		// Events from other activities are ignored here, as they are in onResumed and onDestroyed.
		if (activity == this.activity) {
			paused = true;
		}
	}

	@Override
	public void onStopped(Activity activity) {
	}

	@Override
	public void onSaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onDestroyed(Activity activity) {
		// Teardown for the host activity: it stops the timer, removes a pending exposure check and
		// releases the video player.
		if (activity == this.activity) {
			AdClickReporter.unregister(SplashLayout.class);
			AdClickReporter.clearAll();

			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			if (nativeAd != null && nativeAd.getAdView() != null) {
				nativeAd.getAdView().removeCallbacks(this);
			}

			if (lifecycleBridge != null) {
				lifecycleBridge.unregister(this);
			}

			if (mediaView != null) {
				mediaView.release();
			}

		}
	}

	@Override
	public void onStarted(Activity activity) {
	}

	@Override
	public void onSkip() {
		finishSplash();
	}

	@Override
	public void onVideoLoaded() {
		// Guards against repeated load callbacks, so the listener gets onLoaded only once.
		if (!videoLoaded) {
			videoLoaded = true;
			dispatchLoaded();
		}

	}

	@Override
	public void onVideoStart() {
		if (dispatcher != null) {
			// Saves the start time that the reportVideoEnd call in onFinish measures from.
			dispatcher.reportVideoStart(nativeAd);
		}
	}

	@Override
	public void onVideoPause() {
		// do nothing
	}

	@Override
	public void onVideoStop() {
		// do nothing
	}

	@Override
	public void onVideoResume() {
		// do nothing
	}

	@Override
	public void onVideoCompleted() {
		// do nothing
	}

	@Override
	public void onVideoError() {
		if (dispatcher != null) {
			dispatcher.notifyError(221, "视频内容加载出错");
		}
	}

	@Override
	public void onDispatchTouchEvent(MotionEvent event) {
		int evtCode = event.getAction();
		// Down starts a gesture, any move marks it as moved, and up stores the container size with
		// the release point. This completes the record before the resulting click reaches onClick.
		if (evtCode == MotionEvent.ACTION_DOWN) {
			MobAdLogger.d("SplashLayout touch down");
			touchRecord.recordDown(event);
		} else if (evtCode == MotionEvent.ACTION_MOVE) {
			touchRecord.isMoved = true;
		} else if (evtCode == MotionEvent.ACTION_UP) {
			MobAdLogger.d("SplashLayout touch up");
			touchRecord.viewWidth = container.getWidth();
			touchRecord.viewHeight = container.getHeight();
			touchRecord.recordUp(event);
		}
	}

	public interface DownloadCallback {
		void done();

		void onError(String error);
	}
}
