/*
 * Shows a non-standard image ad in an InterstitialDialog at 200x320 dp. bindAdView builds the same
 * NADContainer stack as the floating loader, but with square corners (radius 0) and a fixed
 * 200x320 dp size. show() puts the container in a dialog dimmed to 0.9 that honours
 * setClosedOnTouchOutside. close() closes the dialog and then reports the close.
 */
package com.mob.adsdk.nonstandard.interstitial;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.msad.interstitial.InterstitialDialog;
import com.mob.adsdk.msad.nativ.NADContainer;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nonstandard.NSAdListener;
import com.mob.adsdk.nonstandard.common.NSBaseAdLoader;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.widget.GifImageView;

public class NSInterstitialLoader extends NSBaseAdLoader implements ClassKeeper {
    private ViewGroup container;
    private InterstitialDialog dialog;

    public NSInterstitialLoader(Activity activity, String posId, final NSAdListener adListener) {
        super(activity, posId, adListener);
    }

    @Override
    protected final ViewGroup getContainer() {
        return container;
    }

    @Override
    protected final boolean bindAdView(MobNativeAd ad, String path) {
        // A false return is turned into a load error by NSFeedsAdListener.
        if (TextUtils.isEmpty(path) || null == ad) {
            return false;
        }
        Bitmap bitmap;
        int width = toPx(200);
        int height = toPx(320);
        bitmap = MediaCache.createRoundedBitmap(path, width, height, 0);
        if (null == bitmap) {
            return false;
        }
        final NADContainer adContainer = new NADContainer(activity);
        adContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        GifImageView imageView = new GifImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        adContainer.addView(imageView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Only the control created by setupCloseView for the ad's close type exists, so at most
        // one is added.
        if (null != countdownText) {
            adContainer.addView(countdownText);
        } else if (null != closeIcon) {
            adContainer.addView(closeIcon);
        }
        container = new FrameLayout(activity);
        container.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        container.addView(adContainer);
        return true;
    }

    @Override
    protected final void show() {
        // Uses the same 200x320 dp as the bitmap and container, so the image fills the dialog.
        dialog = new InterstitialDialog(activity, toPx(200), toPx(320));
        dialog.setContentView(container);
        dialog.setCloseOnTouchOutside(closeOnTouchOutside);
        dialog.setDimAmount(0.9f);
        dialog.show();
    }

    @Override
    protected final void close() {
        // Acts only after show has created the dialog. The reference is kept afterwards, so every
        // later close() call repeats both steps.
        if (null != dialog) {
            dialog.close();
            super.close();
        }
    }
}
