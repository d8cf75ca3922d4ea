/*
 * Builds and drives a single interstitial popup. bindAd sizes a container 300dp wide from the ad
 * image's aspect ratio, adds the image, close and logo views, and loads the first image URL on
 * AdRequester's executor. The worker hands its result back through MessageDispatcher to onDone,
 * which sets the gif or bitmap and calls showAd, or reports an error. showAd gives the container
 * to the native ad, tells the dispatcher the ad loaded, schedules this Runnable for one exposure
 * check and hooks up click and dismiss handling. Touches on the container are recorded in
 * adConfig, which is merged into the slot params when the image is clicked.
 */
package com.mob.adsdk.msad.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.msad.nativ.NADContainer;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.utils.UICallback;
import com.mob.adsdk.widget.GifImageView;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

public final class InterstitialLayout implements View.OnClickListener,
        UICallback, ViewDispatchTouchListener, Runnable {

    private ImageView logoView, closeView;
    private GifImageView gifView;
    AdSlotInfo adSlot;
    private NADContainer container;
    Activity activity;
    InterstitialAdDispatcher delegate;
    private InterstitialNativeAd nativeAd;
    private InterstitialDialog dialog;
    private int width;
    private int height;
    /**
     * Collects geometry and touch data for click reporting: bindAd sets the view size,
     * onDispatchTouchEvent records down, up and move, and onClick adds whether the container is
     * inside its parent.
     */
    public TouchInfo adConfig;

    public InterstitialLayout(Activity activity) {
        this.activity = activity;
        adConfig = new TouchInfo();
    }

    public final void bindAd(AdSlotInfo adSlot, InterstitialAdDispatcher delegate) {
        this.adSlot = adSlot;
        this.delegate = delegate;

        // Only sourceType 1 is rendered here; any other value ends binding with error 218 before
        // any view or dialog is built, so container stays null.
        if ((adSlot.adInfo.sourceType != 1)) {
            delegate.notifyError(218, "没有匹配到广告");
            return;
        }

        float ratio;
        // The height follows the image's aspect ratio and falls back to 2:3 when either dimension
        // is not positive; for example, with a 300dp width of 900 px, a 600x400 image gives a
        // ratio of 1.5 and a height of 600 px, while the fallback gives 1350 px.
        if (adSlot.adInfo.imageWidth > 0 && adSlot.adInfo.imageHeight > 0) {
            ratio = (float) adSlot.adInfo.imageWidth / adSlot.adInfo.imageHeight;
        } else {
            ratio = 2f / 3f;
        }
        width = ResHelper.dipToPx(activity, 300);
        height = (int) (width / ratio);
        adConfig.viewWidth = width;
        adConfig.viewHeight = height;

        dialog = new InterstitialDialog(activity, width, height);

        container = new NADContainer(activity);
        // Routing the container's touch events here means every touch that passes through the ad,
        // including on the close and logo views, is recorded in adConfig.
        container.setDispatchTouchListener(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
        container.setLayoutParams(params);

        gifView = new GifImageView(activity);
        // FIT_XY stretches the image to the container, which already has the image's aspect ratio
        // when both dimensions were given.
        gifView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams gifParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        gifParams.gravity = Gravity.CENTER;
        container.addView(gifView, gifParams);

        closeView = new ImageView(activity);
        closeView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_close_grey")));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(
                ResHelper.dipToPx(activity, 20),
                ResHelper.dipToPx(activity, 20));
        closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        container.addView(closeView, closeParams);

        logoView = new ImageView(activity);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_logo")));
        logoView.setBackgroundColor(Color.parseColor("#66000000"));
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(
                ResHelper.dipToPx(activity, 36),
                ResHelper.dipToPx(activity, 12));
        logoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        container.addView(logoView, logoParams);

        dialog.setContentView(container);

        // The native ad is created before the URL check, but it gets its view only in showAd.
        nativeAd = new InterstitialNativeAd(adSlot);
        // Only the first URL is used; a null or empty list or an empty first URL fails with error
        // 218, nothing is loaded and showAd never runs.
        if (adSlot.adInfo.imageUrls == null || adSlot.adInfo.imageUrls.size() <= 0 || TextUtils.isEmpty(adSlot.adInfo.imageUrls.get(0))) {
            delegate.notifyError(218, "没有匹配到广告");
        } else {
            // Messages: 1 = gif file path, 2 = load error, 3 = decoded bitmap
            if (adSlot.adInfo.imageUrls.get(0).endsWith(".gif")) {
                // URLs ending in ".gif" (case-sensitive) are cached to a file and decoded later in
                // onDone, and every other URL is loaded straight into a Bitmap.
                AdRequester.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = MediaCache.cacheGif(activity, adSlot.adInfo.imageUrls.get(0));
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = path;
                            MessageDispatcher.getInstance().dispatch(msg, InterstitialLayout.this);
                        } catch (Throwable t) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = t.getMessage();
                            MessageDispatcher.getInstance().dispatch(msg, InterstitialLayout.this);
                        }
                    }
                });
            } else {
                AdRequester.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = MediaCache.loadImage(activity, adSlot.adInfo.imageUrls.get(0));
                            Message msg = Message.obtain();
                            msg.what = 3;
                            msg.obj = bitmap;
                            MessageDispatcher.getInstance().dispatch(msg, InterstitialLayout.this);
                        } catch (Throwable t) {
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = t.getMessage();
                            MessageDispatcher.getInstance().dispatch(msg, InterstitialLayout.this);
                        }
                    }
                });
            }
        }
    }

    private void showAd() {
        // Without a dispatcher nothing is wired up, no exposure check is scheduled and clicks are
        // never handled.
        if (delegate != null) {
            nativeAd.setAdView(container);
            dialog.setDimAmount(0.5f);
            delegate.handleLoaded(nativeAd);
            // Exposure is checked once, 500 ms from here; run does not reschedule itself, so if
            // the image is not visible at that moment no exposure is reported.
            container.postDelayed(this, 500L);
            // Every dismissal of the dialog reaches the app's listener as a close.
            dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    delegate.notifyClosed();
                }
            });
            gifView.setOnClickListener(this);
            // The ids let onClick tell the image and the close button apart, and they are looked
            // up by resource name at runtime.
            gifView.setId(ResourceUtils.getResourceId(activity, "id", "inter_iv"));
            closeView.setOnClickListener(this);
            closeView.setId(ResourceUtils.getResourceId(activity, "id", "inter_close"));
        }
    }

    public final void stopVisibilityCheck() {
        if (container != null) {
            // Cancels a pending exposure check, and does nothing if binding stopped before the
            // container was built.
            container.removeCallbacks(this);
        }
    }

    private void reportError(String e) {
        if (delegate != null) {
            // Load failures are reported with code 211 and the reason appended, and are dropped
            // when there is no dispatcher.
            delegate.notifyError(211, "内容加载出错:" + e);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceUtils.getResourceId(activity, "id", "inter_iv")) {
            if (container != null) {
                adConfig.isInsideParent = AdViewUtils.isInsideParent(container);
            }
            // The touch data is merged into the slot params before notifyClick, which appends view
            // info to the same map and then reports the click.
            adSlot.params.putAll(adConfig.toMap());
            if (this.delegate != null) {
                this.delegate.notifyClick();
            }
        } else if (i == ResourceUtils.getResourceId(activity, "id", "inter_close")) {
            dialog.close();
        }
    }

    // Reports exposure once the ad image is attached and visible on screen.
    @Override
    public void run() {
        if (null != delegate && (AdViewUtils.isAttached(gifView) && AdViewUtils.isInsideParent(gifView) && AdViewUtils.isVisible(gifView))) {
            delegate.notifyExposure();
        }
    }

    @Override
    public void onDone(Message msg) {
        // Anything thrown while decoding or showing is caught and ignored below, so in that case
        // the app's listener may get neither a loaded nor an error callback.
        try {
            if (msg.what == 1) {
                String path = (String) msg.obj;
                Movie movie = Movie.decodeFile(path);
                // A gif that does not decode is reported as a load error, and the ad is not shown.
                if (movie == null) {
                    reportError("movie is null");
                } else {
                    gifView.setMovie(movie);
                    showAd();
                }
            } else if (msg.what == 2) {
                reportError((String) msg.obj);
            } else if (msg.what == 3) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // A failed image load that still returns null is turned into an error here instead
                // of showing an empty ad.
                if (bitmap == null) {
                    reportError("bitmap is null");
                } else {
                    gifView.setImageBitmap(bitmap);
                    showAd();
                }
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onDispatchTouchEvent(MotionEvent event) {
        // Only down, up and move are handled; a move sets isMoved, and nothing in this method
        // clears it again.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                MobAdLogger.d("InterstitialLayout touch down");
                adConfig.recordDown(event);
            }
            break;
            case MotionEvent.ACTION_UP: {
                MobAdLogger.d("InterstitialLayout touch up");
                adConfig.recordUp(event);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                adConfig.isMoved = true;
            }
            break;
            default:
                break;
        }
    }
}
