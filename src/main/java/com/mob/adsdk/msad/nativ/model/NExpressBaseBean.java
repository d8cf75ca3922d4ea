/*
 * Base for template native ads that build their own view tree. The constructor sizes the card from
 * the screen and the slot, limits the padding, and creates the MobNativeExpress through a builder
 * with this object as its render callback. It then calls the subclass's buildLayout, which sets
 * the shared view fields and finishes with applyBackground and bindViews, which wire clicks and
 * hand the ad to the wrapper callback. When call() runs, image ads load their picture and start a
 * 500 ms poll that reports exposure once the root view is really visible, while video ads start
 * playback instead. Touch events feed a TouchInfo whose data is merged into the report parameters
 * on a click.
 */
package com.mob.adsdk.msad.nativ.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.msad.nativ.ExpressLayoutType;
import com.mob.adsdk.msad.nativ.MobNativeExpress;
import com.mob.adsdk.msad.nativ.NativeExpressAdWrapper;
import com.mob.adsdk.nativ.express.ExpressAdPadding;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressStyle;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.utils.UICallback;
import com.mob.adsdk.widget.GifImageView;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the root and close views, as the render callback of the express
 * ad, and as the Runnable posted for visibility polling.
 */
public abstract class NExpressBaseBean implements View.OnClickListener, MobNativeExpress.RenderCallBack, Runnable {
    public GifImageView mainImage;
    public ExpressAdPadding padding;
    public TextView titleText;
    public TextView descText;
    public ImageView logoImage;
    public ImageView closeButton;
    public MobNativeExpress expressAd;
    /**
     * Collects down, move and up data from handleTouch; its map is copied into the report
     * parameters when the root view is clicked.
     */
    public TouchInfo clickTracker;
    protected NativeExpressStyle style = new NativeExpressStyle();
    /**
     * Guards call() so that image loading, playback and polling start at most once per bean.
     */
    private boolean started = false;
    private Activity activity;
    private MobADSize size;
    private MobNativeExpress.NativeExpressBuilder renderBuilder;
    private AdSlotInfo adInfo;
    /**
     * Card width in pixels after the clamping in the constructor; it is the base for image sizing
     * and for the padding cap.
     */
    private int width;
    /**
     * Width over height of the main image; calcImageWidth overwrites it when the style fixes both
     * image dimensions.
     */
    private float aspectRatio;
    private List<MobNativeExpress> expressList;
    private NativeExpressAdWrapper callback;
    private View rootView;

    /**
     * buildLayout runs as the last step here, so subclass implementations execute before their own
     * field initializers have run and may rely only on state set in this constructor.
     */
    public NExpressBaseBean(Activity activity, AdSlotInfo info, MobADSize size, ExpressAdPadding padding, NativeExpressAdWrapper callback, NativeExpressStyle style) {
        this.adInfo = info;
        this.size = size;
        this.padding = padding;
        this.callback = callback;
        if (style != null) {
            this.style = style;
        }
        this.activity = activity;
        clickTracker = new TouchInfo();
        started = false;
        width = size.getWidth();
        // 默认是全屏宽度
        int screenWidth = ResHelper.getScreenWidth(this.activity);
        // -1 means full screen width; any other value is in dp and is converted to pixels.
        if (width == -1) {
            width = screenWidth;
        } else {
            width = dpToPx(width);
        }
        // 限定宽度最小是全屏的80%
        if (width >= screenWidth) {
            width = screenWidth;
        } else if (width < screenWidth * 0.8) {
            width = (int) (screenWidth * 0.8);
        }
        expressList = new ArrayList<>();
        // Uses the creative's own size when both sides are positive, e.g. 640x360 gives about
        // 1.778; otherwise it falls back to 16:9.
        if (this.adInfo.adItem.width > 0 && this.adInfo.adItem.height > 0) {
            aspectRatio = 1f * this.adInfo.adItem.width / this.adInfo.adItem.height;
        } else {
            aspectRatio = 1.7777778f;
        }
        renderBuilder = new MobNativeExpress(this.adInfo)
                .new NativeExpressBuilder()
                .setTitle(this.adInfo.adItem.title)
                .setDesc(this.adInfo.adItem.desc)
                .setRenderCallBack(this)
                .setMediaType(this.adInfo.mediaType);
        expressAd = renderBuilder.build();
        // The padding cap is a tenth of the card width expressed in dp, e.g. 1080 px at density 3
        // is 108 px, which is 36 dp.
        int maxPadding = ResHelper.pxToDip(activity, width / 10);
        // A negative value on any side replaces all four sides with a default: 0 for image-only
        // layouts, 19 dp otherwise. If all sides are non-negative but any side exceeds the cap,
        // all four become the cap.
        if (padding.left < 0 || padding.top < 0 || padding.right < 0 || padding.bottom < 0) {
            if (this.adInfo.layoutType == ExpressLayoutType.ONLY_IMAGE) {
                this.padding = new ExpressAdPadding(0);
            } else {
                this.padding = new ExpressAdPadding(19);
            }
        } else if (padding.left > maxPadding || padding.top > maxPadding || padding.right > maxPadding || padding.bottom > maxPadding) {
            this.padding = new ExpressAdPadding(maxPadding);
        }
        buildLayout(activity);
    }

    /**
     * Records the root view that bindViews, polling and touch sizing later read, so it must run
     * before bindViews; the style color is stored without its leading '#'.
     */
    public final void applyBackground(View view) {
        rootView = view;
        if (style.bgColor != null && !TextUtils.isEmpty(style.bgColor.trim())) {
            rootView.setBackgroundColor(Color.parseColor("#" + style.bgColor));
        }
    }

    public final AdSlotInfo getAdInfo() {
        return adInfo;
    }

    // 取到的是宽度像素单位
    public final int getWidth() {
        return width;
    }

    /**
     * By default the width is the given share of the content width (card width minus horizontal
     * padding), e.g. (1080 - 2*57) * 0.4 = 386 px with 19 dp padding at density 3. A style width
     * overrides this and, when a style height is also set, resets aspectRatio; a style height
     * alone derives the width from the current ratio.
     */
    public final int calcImageWidth(float percent) {
        int imageWidth = (int) ((getWidth() - dpToPx(padding.left + padding.right)) * percent);
        if (style.imgWidth != -1) {
            imageWidth = ResHelper.dipToPx(activity, style.imgWidth);
            if (style.imgHeight != -1) {
                aspectRatio = imageWidth * 1.0f / ResHelper.dipToPx(activity, style.imgHeight);
            }
        } else if (style.imgHeight != -1) {
            imageWidth = (int) (aspectRatio * ResHelper.dipToPx(activity, style.imgHeight));
        }
        return imageWidth;
    }

    public final float getAspectRatio() {
        return aspectRatio;
    }

    public final int dpToPx(int dip) {
        return ResHelper.dipToPx(activity, dip);
    }

    public final MobNativeExpress.NativeExpressBuilder getRenderBuilder() {
        return renderBuilder;
    }

    /**
     * Needs rootView set by applyBackground. Gives the root and close views fixed resource ids
     * that onClick uses to tell them apart, then delivers the ad to the wrapper; each call appends
     * expressAd to the list again.
     */
    public void bindViews() {
        expressAd.setAdView(rootView);
        rootView.setId(ResourceUtils.getResId(activity, "id", "native_ad"));
        rootView.setOnClickListener(this);
        if (closeButton != null) {
            closeButton.setId(ResourceUtils.getResId(activity, "id", "native_close"));
            closeButton.setOnClickListener(this);
            closeButton.setVisibility(style.hideClose ? View.GONE : View.VISIBLE);
        }
        if (mainImage != null) {
            float topLeftRadius = ResHelper.dipToPx(activity, style.imgTopLeftRadius);
            float topRightRadius = ResHelper.dipToPx(activity, style.imgTopRightRadius);
            float bottomRightRadius = ResHelper.dipToPx(activity, style.imgBottomRightRadius);
            float bottomLeftRadius = ResHelper.dipToPx(activity, style.imgBottomLeftRadius);
            // Each corner contributes an x and a y radius, converted from dp, in the order
            // top-left, top-right, bottom-right, bottom-left.
            float[] radius = new float[]{
                    topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius
            };
            mainImage.setCornerRadii(radius);
        }
        // 回调容器
        if (callback != null) {
            expressList.add(expressAd);
            callback.onExpressAdsLoaded(expressList);
        }
    }

    public final NativeExpressAdWrapper getCallback() {
        return callback;
    }

    /**
     * Only the first image URL is used. With no URLs nothing loads and a render error is reported.
     */
    protected void loadMainImage() {
        if (null != adInfo.adItem.imageUrls && adInfo.adItem.imageUrls.size() > 0) {
            loadImageAsync(mainImage, adInfo.adItem.imageUrls.get(0), new ImageCallback() {
                @Override
                public void image(ImageView view, Bitmap bitmap) {
                    // Success is reported only after the bitmap is set; a null bitmap, including
                    // one from a failed load, reports error 216.
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                        if (null != callback) {
                            callback.onRenderSuccess();
                        }
                    } else if (null != callback) {
                        callback.onRenderError(216, "模板图片渲染失败");
                    }
                }
            });
        } else if (null != callback) {
            callback.onRenderError(216, "模板图片渲染失败");
        }
    }

    /**
     * Casts the current layout params, so the view must already carry MarginLayoutParams; a side
     * keeps its existing margin when its style value is -1.
     */
    protected final void applyImageMargins(View image) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image.getLayoutParams();
        params.topMargin = style.imgTopMargin == -1 ? params.topMargin : ResHelper.dipToPx(activity, style.imgTopMargin);
        params.leftMargin = style.imgLeftMargin == -1 ? params.leftMargin : ResHelper.dipToPx(activity, style.imgLeftMargin);
        params.rightMargin = style.imgRightMargin == -1 ? params.rightMargin : ResHelper.dipToPx(activity, style.imgRightMargin);
        params.bottomMargin = style.imgBottomMargin == -1 ? params.bottomMargin : ResHelper.dipToPx(activity, style.imgBottomMargin);
        image.setLayoutParams(params);
    }

    /**
     * 5 dp unless the style sets its own margin.
     */
    protected final int getImageMargin() {
        int pi = ResHelper.dipToPx(activity, 5);
        pi = style.imgMargin == -1 ? pi : ResHelper.dipToPx(activity, style.imgMargin);
        return pi;
    }

    /**
     * Falls back to the title when the description is empty, and hides the view when both are
     * empty. It ends by applying the title style, so calling this method alone styles both texts.
     */
    public final void applyDescStyle() {
        if (descText != null) {
            if (!TextUtils.isEmpty(adInfo.adItem.desc)) {
                descText.setText(adInfo.adItem.desc);
            } else if (!TextUtils.isEmpty(adInfo.adItem.title)) {
                descText.setText(adInfo.adItem.title);
            } else {
                descText.setVisibility(View.GONE);
            }
            if (style.descSingle) {
                descText.setMaxLines(1);
            }
            if (style.descSize != -1) {
                descText.setTextSize(style.descSize);
            }
            if (style.descColor != null && !TextUtils.isEmpty(style.descColor.trim())) {
                descText.setTextColor(Color.parseColor("#" + style.descColor));
            }
            // Starts from the view's current padding, so sides the style leaves at -1 keep their
            // value.
            int[] paddingArr = {descText.getPaddingLeft(), descText.getPaddingTop(), descText.getPaddingRight(), descText.getPaddingBottom()};
            if (style.descLeftPadding != -1) {
                paddingArr[0] = ResHelper.dipToPx(activity, style.descLeftPadding);
            }
            if (style.descTopPadding != -1) {
                paddingArr[1] = ResHelper.dipToPx(activity, style.descTopPadding);
            }
            if (style.descRightPadding != -1) {
                paddingArr[2] = ResHelper.dipToPx(activity, style.descRightPadding);
            }
            if (style.descBottomPadding != -1) {
                paddingArr[3] = ResHelper.dipToPx(activity, style.descBottomPadding);
            }
            descText.setPadding(paddingArr[0], paddingArr[1], paddingArr[2], paddingArr[3]);
        }
        applyTitleStyle();
    }

    public final void applyTitleStyle() {
        if (titleText != null) {
            if (style.titleSize != -1) {
                titleText.setTextSize(style.titleSize);
            }
            if (style.titleColor != null && !TextUtils.isEmpty(style.titleColor.trim())) {
                titleText.setTextColor(Color.parseColor("#" + style.titleColor));
            }
            int[] paddingArr = {titleText.getPaddingLeft(), titleText.getPaddingTop(), titleText.getPaddingRight(), titleText.getPaddingBottom()};
            if (style.titleLeftPadding != -1) {
                paddingArr[0] = ResHelper.dipToPx(activity, style.titleLeftPadding);
            }
            if (style.titleTopPadding != -1) {
                paddingArr[1] = ResHelper.dipToPx(activity, style.titleTopPadding);
            }
            if (style.titleRightPadding != -1) {
                paddingArr[2] = ResHelper.dipToPx(activity, style.titleRightPadding);
            }
            if (style.titleBottomPadding != -1) {
                paddingArr[3] = ResHelper.dipToPx(activity, style.titleBottomPadding);
            }
            titleText.setPadding(paddingArr[0], paddingArr[1], paddingArr[2], paddingArr[3]);
        }
        // Edits the logo's layout params in place, which relies on the logo already having params,
        // as the default layout gives it.
        if (logoImage != null) {
            if (style.logoWidth != -1) {
                logoImage.getLayoutParams().width = ResHelper.dipToPx(activity, style.logoWidth);
            }
            if (style.logoHeight != -1) {
                logoImage.getLayoutParams().height = ResHelper.dipToPx(activity, style.logoHeight);
            }
        }
    }

    // 展示
    @Override
    public void call() {
        // Image ads load the main image and begin exposure polling after 500 ms; media type 2
        // plays the video from videoUrl and starts no polling.
        if (!started) {
            started = true;
            // 加载图片
            if (adInfo.mediaType != 2) {
                loadMainImage();
                rootView.postDelayed(this, 500);
            } else {
                expressAd.getVideoView().setVideoPath(adInfo.videoUrl);
                expressAd.getVideoView().start();
            }
        }
    }

    // 点击
    public final void handleTouch(MotionEvent event) {
        // Down starts a gesture, any move marks it as moved, and up records the end together with
        // the root view's current size.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                MobAdLogger.d("NExpress touch up");
                clickTracker.viewWidth = rootView.getWidth();
                clickTracker.viewHeight = rootView.getHeight();
                clickTracker.recordUp(event);
                break;
            case MotionEvent.ACTION_DOWN:
                MobAdLogger.d("NExpress touch down");
                clickTracker.recordDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                clickTracker.isMoved = true;
                break;
        }
    }

    // 监听图片是否异步加载
    public final void loadImageAsync(final View view, final String str, final ImageCallback callback) {
        // Loading runs on the shared request executor and the result is posted through
        // MessageDispatcher. Any Throwable during loading becomes a null bitmap, so the callback
        // gets either the bitmap or null. The view must be an ImageView because of the cast.
        AdRequester.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = MediaCache.loadImage(activity, str);
                    MessageDispatcher.getInstance().post(new UICallback() {
                        @Override
                        public void onDone(Message msg) {
                            callback.image(((ImageView) view), bitmap);
                        }
                    });
                } catch (Throwable t) {
                    MessageDispatcher.getInstance().post(new UICallback() {
                        @Override
                        public void onDone(Message msg) {
                            callback.image(((ImageView) view), null);
                        }
                    });
                }
            }
        });
    }

    // 是否实际可见
    protected final boolean isAdVisible() {
        // Requires all four conditions: the root view is set, shown, on screen and has a visible
        // area.
        if (rootView != null && AdViewUtils.isShown(rootView) && AdViewUtils.isOnScreen(rootView) && AdViewUtils.hasVisibleArea(rootView)) {
            return true;
        }
        return false;
    }

    @Override
    public void run() {
        // Polling happens only when there is a callback. A style that fails validation ends
        // polling without exposure. A valid but hidden ad re-posts this check every 500 ms until
        // it is seen or stopPolling removes it.
        if (callback != null) {
            boolean valid = validateStyle();
            if (isAdVisible() && valid) {
                callback.reportExposure();
                return;
            }
            if (!valid) {
                return;
            }
            rootView.postDelayed(this, 500);
        }
    }

    /**
     * Font size, color clash and logo size problems are only logged. An image margin over 10 dp,
     * an image width or height under 80 dp, or (unless renderType is 2) a left or right image
     * margin over 10 dp returns false, which stops exposure reporting in run().
     */
    protected final boolean validateStyle() {
        if (style.descSize != -1 && style.descSize < 10) {
            MobAdLogger.ePrint("NativeExpressStyle 内容文字大小小于10sp");
        }
        if (style.titleSize != -1 && style.titleSize < 8) {
            MobAdLogger.ePrint("NativeExpressStyle logo文字大小小于8sp");
        }
        // The comparison uses a white background unless bgColor is set.
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(style.titleColor)) {
            int c = Color.parseColor("#" + style.titleColor);
            color = TextUtils.isEmpty(style.bgColor) ? color : Color.parseColor("#" + style.bgColor);
            if (c == color) {
                MobAdLogger.ePrint("NativeExpressStyle logo文字颜色同背景相同");
            }
        }
        if (!TextUtils.isEmpty(style.descColor)) {
            int c = Color.parseColor("#" + style.descColor);
            color = TextUtils.isEmpty(style.bgColor) ? color : Color.parseColor("#" + style.bgColor);
            if (c == color) {
                MobAdLogger.ePrint("NativeExpressStyle 内容文字颜色同背景相同");
            }
        }
        if (style.imgMargin != -1 && style.imgMargin > 10) {
            MobAdLogger.ePrint("NativeExpressStyle 图片间距大于10dp");
            return false;
        }
        if (style.imgWidth != -1 && style.imgWidth < 80) {
            MobAdLogger.ePrint("NativeExpressStyle 图片宽度小于80dp");
            return false;
        }
        if (style.imgHeight != -1 && style.imgHeight < 80) {
            MobAdLogger.ePrint("NativeExpressStyle 图片高度小于80dp");
            return false;
        }
        if (adInfo.adItem.renderType != 2) {
            if ((style.imgLeftMargin != -1 && style.imgLeftMargin > 10)
                    || (style.imgRightMargin != -1 && style.imgRightMargin > 10)) {
                MobAdLogger.ePrint("NativeExpressStyle 图片左右边距有大于10dp");
                return false;
            }
        }
        if ((style.logoWidth != -1 && style.logoWidth < 5)
                || (style.logoHeight != -1 && style.logoHeight < 5)) {
            MobAdLogger.ePrint("NativeExpressStyle logo高宽小于5dp");
        }
        return true;
    }

    // 停止可见性轮询
    public void stopPolling() {
        // Removes any pending run() posts from the root view's message queue.
        if (rootView != null) {
            rootView.removeCallbacks(this);
        }
    }

    /**
     * Must build the view tree; it is called from the constructor.
     */
    abstract void buildLayout(Activity activity);

    @Override
    public void onClick(View view) {
        // Ids are compared against those assigned in bindViews.
        int id = view.getId();
        if (id == ResourceUtils.getResId(activity, "id", "native_ad")) {
            if (rootView != null) {
                clickTracker.isInsideParent = AdViewUtils.isOnScreen(rootView);
            }
            // Touch data is merged into the report parameters before the click is forwarded.
            adInfo.reportParams.putAll(clickTracker.toMap());
            if (callback != null) {
                callback.onAdClicked2();
            }
        } else if (id == ResourceUtils.getResId(activity, "id", "native_close")) {
            // Hiding the view and onAdClosed happen only when there is a callback, but polling
            // stops in either case.
            if (null != callback) {
                expressAd.getAdView().setVisibility(View.GONE);
                callback.onAdClosed();
            }
            stopPolling();
        }
    }

    /**
     * Receives the loaded bitmap, or null when loading failed.
     */
    public interface ImageCallback {
        void image(ImageView view, Bitmap bitmap);
    }
}
