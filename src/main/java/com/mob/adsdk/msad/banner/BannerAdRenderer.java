/*
 * bind checks the creative type, computes the banner size and builds the views. It then downloads
 * the first source URL on AdRequester.executor and posts the result back through
 * MessageDispatcher. On success it attaches the view, calls notifyLoaded, wires the image and
 * close clicks, and starts exposure polling in run(): first 500 ms later, then every 200 ms until
 * the banner is visible. Touches reaching the container are recorded in touchInfo, which onClick
 * copies into the slot's extras.
 */
package com.mob.adsdk.msad.banner;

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

import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.msad.nativ.NADContainer;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.utils.UICallback;
import com.mob.adsdk.widget.GifImageView;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

/**
 * Builds the banner view (image or GIF, close button and logo) inside an NADContainer
 * and reports load, exposure, click and close to a BannerAdDispatcher.
 */
public final class BannerAdRenderer implements View.OnClickListener, ViewDispatchTouchListener, Runnable {
    Activity activity;
    NADContainer container;
    GifImageView gifImage;
    ImageView closeButton;
    BannerNativeAd nativeAd;
    BannerAdDispatcher dispatcher;
    AdSlotInfo adSlot;
    private MobADSize adSize;
    private float aspectRatio;
    private int viewWidth;
    private int viewHeight;
    private int screenWidth;
    /**
     * Created once per renderer. bind stores the view size in it, and onDispatchTouchEvent fills
     * it with gesture data.
     */
    public TouchInfo touchInfo;
    private ImageView logoView;

    public BannerAdRenderer(Activity act) {
        activity = act;
        touchInfo = new TouchInfo();
    }

    public final void bind(AdSlotInfo adSlot, MobADSize adTemplateSize, BannerAdDispatcher dispatcher) {
        this.adSlot = adSlot;
        this.adSize = adTemplateSize;
        this.dispatcher = dispatcher;
        // Only creativeType 1 is rendered. Any other type reports error 218 before any view is
        // built.
        if (adSlot.nativeData.creativeType != 1) {
            dispatcher.notifyError(218, "没有匹配到广告");
            return;
        }
        // aspect ratio of the creative, 6.4 when its size is unknown
        if (this.adSlot.nativeData.width > 0 && this.adSlot.nativeData.height > 0) {
            aspectRatio = 1f * this.adSlot.nativeData.width / this.adSlot.nativeData.height;
        } else {
            aspectRatio = 6.4f;
        }

        // The template height read here is later replaced by a value derived from the width and
        // the aspect ratio.
        this.viewWidth = this.adSize.getWidth();
        this.viewHeight = this.adSize.getHeight();

        screenWidth = ResHelper.getScreenWidth(activity);

        // -1 means full screen width
        if (viewWidth == -1) {
            viewWidth = screenWidth;
        } else {
            viewWidth = ResHelper.dipToPx(activity, viewWidth);
        }

        // Clamps the width between 0.8 of the screen width and the full screen width. For example,
        // with a 1080 px screen and a 300 dp template at density 2, 600 px is below 864 and
        // becomes 864.
        if (viewWidth >= screenWidth) {
            viewWidth = screenWidth;
        } else if (viewWidth < (int) (screenWidth * 0.8)) {
            viewWidth = (int) (screenWidth * 0.8);
        }

        // Height is the width minus 30 dp, divided by the aspect ratio. For example, (864 - 60) /
        // 6.4 = 125.6, which truncates to 125 px.
        viewHeight = (int) ((viewWidth - ResHelper.dipToPx(activity, 30)) / aspectRatio);

        this.touchInfo.viewWidth = viewWidth;
        this.touchInfo.viewHeight = viewHeight;

        container = new NADContainer(activity);
        // The container reports every touch to onDispatchTouchEvent before its children handle it.
        container.setDispatchTouchListener(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                viewWidth, viewHeight));
        gifImage = new GifImageView(activity);
        gifImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image fills the container; a 20 dp close button sits at the top right and a 36 by 12
        // dp logo on translucent black at the bottom right.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        container.addView(gifImage, flp);
        /*---------close---------------------------------------------------------*/
        closeButton = new ImageView(activity);
        closeButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                ResourceUtils.getDrawableId(activity, "madsdk_close_grey")));

        FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(ResHelper.dipToPx(activity, 20),
                ResHelper.dipToPx(activity, 20));
        flp1.gravity = Gravity.TOP | Gravity.RIGHT;
        container.addView(closeButton, flp1);
        /*---------logo---------------------------------------------------------*/
        logoView = new ImageView(activity);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(),
                ResourceUtils.getDrawableId(activity, "madsdk_logo")));
        logoView.setBackgroundColor(Color.parseColor("#66000000"));
        FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(ResHelper.dipToPx(activity, 36),
                ResHelper.dipToPx(activity, 12));
        flp2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        container.addView(logoView, flp2);

        // The ad has no view until the creative loads successfully.
        nativeAd = new BannerNativeAd(adSlot);

        // Only the first source URL is used. A null or empty list, or an empty first URL, reports
        // error 218 right away.
        if (adSlot.nativeData.srcUrls != null && adSlot.nativeData.srcUrls.size() > 0 && !TextUtils.isEmpty(this.adSlot.nativeData.srcUrls.get(0))) {
            // Download and decode run off the calling thread; all view changes and dispatcher
            // calls are posted back through MessageDispatcher.
            AdRequester.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // GIF detection is a case-sensitive ".gif" suffix check. A GIF is cached
                        // to a file and decoded later as a Movie; any other URL is loaded as a
                        // Bitmap.
                        boolean isGif = BannerAdRenderer.this.adSlot.nativeData.srcUrls.get(0).endsWith(".gif");
                        Bitmap bm = null;
                        String fileUrl = "";
                        if (isGif) {
                            fileUrl = MediaCache.cacheGif(activity, BannerAdRenderer.this.adSlot.nativeData.srcUrls.get(0));
                        } else {
                            bm = MediaCache.loadImage(activity, BannerAdRenderer.this.adSlot.nativeData.srcUrls.get(0));
                        }
                        final Bitmap bmfinal = bm;
                        final boolean endsWith = isGif;
                        final String s = fileUrl;

                        MessageDispatcher.getInstance().post(new UICallback() {
                            @Override
                            public void onDone(Message msg) {
                                // If the cached GIF fails to decode, movie is null and bmfinal is
                                // also null for a GIF, so the flow ends in error 211.
                                Movie movie = endsWith ? Movie.decodeFile(s) : null;
                                if (movie != null) {
                                    gifImage.setMovie(movie);
                                    // This success path matches the bitmap path below. The ids are
                                    // set so onClick can tell the image from the close button, and
                                    // the first exposure check is scheduled 500 ms later.
                                    if (BannerAdRenderer.this.dispatcher != null) {
                                        nativeAd.setAdView(container);
                                        BannerAdRenderer.this.dispatcher.notifyLoaded(nativeAd);
                                        gifImage.setId(ResourceUtils.getIdentifier(activity, "id", "banner_iv"));
                                        gifImage.setOnClickListener(BannerAdRenderer.this);
                                        closeButton.setId(ResourceUtils.getIdentifier(activity, "id", "banner_close"));
                                        closeButton.setOnClickListener(BannerAdRenderer.this);
                                        container.postDelayed(BannerAdRenderer.this, 500);
                                    }
                                    return;
                                }
                                if (bmfinal != null) {
                                    gifImage.setImageBitmap(bmfinal);

                                    if (BannerAdRenderer.this.dispatcher != null) {
                                        nativeAd.setAdView(container);
                                        BannerAdRenderer.this.dispatcher.notifyLoaded(nativeAd);
                                        gifImage.setId(ResourceUtils.getIdentifier(activity, "id", "banner_iv"));
                                        gifImage.setOnClickListener(BannerAdRenderer.this);
                                        closeButton.setId(ResourceUtils.getIdentifier(activity, "id", "banner_close"));
                                        closeButton.setOnClickListener(BannerAdRenderer.this);
                                        container.postDelayed(BannerAdRenderer.this, 500);
                                    }
                                    return;
                                }
                                if (BannerAdRenderer.this.dispatcher != null)
                                    BannerAdRenderer.this.dispatcher.notifyError(211, "内容加载出错:" + "bitmap is null");
                            }
                        });
                    } catch (Throwable e) {
                        // A download or decode exception is reported as error 211 with its
                        // message, posted back in the same way.
                        final Throwable finalT = e;
                        MessageDispatcher.getInstance().post(new UICallback() {
                            @Override
                            public void onDone(Message msg) {
                                if (BannerAdRenderer.this.dispatcher != null)
                                    BannerAdRenderer.this.dispatcher.notifyError(211, "内容加载出错:" + finalT.getMessage());
                            }
                        });
                    }
                }
            });
        } else {
            dispatcher.notifyError(218, "没有匹配到广告");
        }
    }

    /**
     * Stops exposure polling by removing pending run callbacks. Before bind has built the
     * container it does nothing.
     */
    public final void cancelPolling() {
        if (container != null) {
            container.removeCallbacks(this);
        }
    }

    @Override
    public final void onClick(View view) {
        // Views are told apart by the resource ids assigned after a successful load.
        if (view.getId() == ResourceUtils.getIdentifier(this.activity, "id", "banner_iv")) {
            View v = (View) container.getParent();
            if (v != null) {
                // isInsideParent reflects whether the banner's parent is on screen at click time.
                // All touch data is copied into the slot's extras before notifyClick runs.
                touchInfo.isInsideParent = AdViewUtils.isOnScreen(v);
            }
            adSlot.extras.putAll(touchInfo.toMap());
            if (dispatcher != null) dispatcher.notifyClick();
        } else if (view.getId() == ResourceUtils.getIdentifier(this.activity, "id", "banner_close")) {
            // Close detaches the container from its parent before notifying the dispatcher.
            if (container.getParent() != null) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            if (dispatcher != null) dispatcher.notifyClosed();
        }
    }

    @Override
    public final void run() {
        if (dispatcher == null) {
            return;
        }
        boolean show;
        // Exposure needs all three visibility checks. Until then, run reposts itself every 200 ms
        // with no retry limit unless cancelPolling is called. After one exposure report it stops
        // reposting.
        show = AdViewUtils.isShown(gifImage)
                && AdViewUtils.isOnScreen(gifImage)
                && AdViewUtils.isVisibleEnough(gifImage);
        if (show) {
            dispatcher.notifyExposure();
        } else {
            container.postDelayed(this, 200);
        }
    }

    @Override
    public final void onDispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                MobAdLogger.d("BannerLayout touch down");
                touchInfo.recordDown(event);
                break;
            }
            case MotionEvent.ACTION_UP: {
                MobAdLogger.d("BannerLayout touch up");
                touchInfo.recordUp(event);
                break;
            }
            // Falls through to the empty default. isMoved stays true until the next recordDown
            // resets it.
            case MotionEvent.ACTION_MOVE: {
                touchInfo.isMoved = true;
            }
            default: {

            }
        }
    }
}
