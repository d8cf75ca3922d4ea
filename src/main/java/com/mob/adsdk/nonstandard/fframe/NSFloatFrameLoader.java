/*
 * Shows a non-standard image ad as a floating application window at the bottom left, 250 dp wide
 * and about half as tall. bindAdView scales the cached image into a rounded bitmap and stacks it
 * in an NADContainer with the close control, inside a fixed-size FrameLayout. show() adds that
 * container through WindowManager, and close() removes it. A non-null windowManager marks a window
 * as currently shown.
 */
package com.mob.adsdk.nonstandard.fframe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.bridge.SdkLogHolder;
import com.mob.adsdk.msad.nativ.NADContainer;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nonstandard.NSAdListener;
import com.mob.adsdk.nonstandard.common.NSBaseAdLoader;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.widget.GifImageView;

public class NSFloatFrameLoader extends NSBaseAdLoader implements ClassKeeper {
    private int width;
    private int height;
    private WindowManager windowManager;
    private ViewGroup container;

    public NSFloatFrameLoader(Activity activity, String posId, final NSAdListener adListener) {
        super(activity, posId, adListener);
        width = toPx(250);
        // Integer division truncates before the multiply: if width is 500 px, 500 / 16 = 31 and 31
        // * 8 = 248, so the height can come out a few pixels under half.
        height = width / 16 * 8;
    }

    @Override
    public void loadAd() {
        // Removes a window left from an earlier load; with none shown windowManager is null and
        // this does nothing, but if one is shown it also fires onAdClosed.
        close();
        super.loadAd();
    }

    @Override
    protected final ViewGroup getContainer() {
        return container;
    }

    @Override
    protected final boolean bindAdView(MobNativeAd ad, String path) {
        // Returning false makes NSFeedsAdListener throw "bind ad view failed" and report an error.
        if (TextUtils.isEmpty(path) || null == ad) {
            return false;
        }
        Bitmap bitmap;
        // Rounded with a 3 dp corner radius; a null result, such as an image that will not decode,
        // is treated as a bind failure.
        bitmap = MediaCache.createRoundedBitmap(path, width, height, toPx(3));
        if (null == bitmap) {
            return false;
        }
        final NADContainer adContainer = new NADContainer(activity);
        adContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        GifImageView imageView = new GifImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        adContainer.addView(imageView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // setupCloseView creates only one of these, so at most one close control is added.
        if (null != countdownText) {
            adContainer.addView(countdownText);
        } else if (null != closeIcon) {
            adContainer.addView(closeIcon);
        }
        // A new container is built on each bind and is the one getContainer returns for the
        // listener and for show.
        container = new FrameLayout(activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        container.addView(adContainer);
        return true;
    }

    // Shows the ad as a floating window at the bottom left of the screen
    @Override
    protected final void show() {
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = 0;
        // Lifts the window 48 dp above the bottom edge, with no horizontal offset.
        layoutParams.y = toPx(48);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.flags = 0x00000020;
        layoutParams.windowAnimations = ResourceUtils.getStyleId(activity, "float_anim");
        windowManager.addView(container, layoutParams);
    }

    @Override
    protected final void close() {
        try {
            if (null != windowManager) {
                windowManager.removeView(container);
                // Clearing it makes a repeated close a no-op, so onAdClosed fires once per shown
                // window. If removeView throws, the error is logged and the close is not reported.
                windowManager = null;
                super.close();
            }
        } catch (Throwable t) {
            SdkLogHolder.getLogger().e(t);
        }
    }

}
