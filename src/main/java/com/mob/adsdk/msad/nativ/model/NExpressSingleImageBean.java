/*
 * Builds the single-image express ad view: a container holding one GIF image view sized to the
 * available width, with a small logo overlaid on its bottom-right corner and touches forwarded to
 * the base class.
 */
package com.mob.adsdk.msad.nativ.model;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mob.adsdk.msad.nativ.NADContainer;
import com.mob.adsdk.msad.nativ.NativeExpressAdWrapper;
import com.mob.adsdk.nativ.express.ExpressAdPadding;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressStyle;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.widget.GifImageView;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

public final class NExpressSingleImageBean extends NExpressBaseBean implements ViewDispatchTouchListener {


    public NExpressSingleImageBean(Activity activity, AdSlotInfo adSlotInfo, MobADSize size, ExpressAdPadding expressAdPadding, NativeExpressAdWrapper expressAd, NativeExpressStyle nativeExpressStyle) {
        super(activity, adSlotInfo, size, expressAdPadding, expressAd, nativeExpressStyle);
    }


    @Override
    final void buildLayout(Activity activity) {
        NADContainer contentView = new NADContainer(activity);
        // Touches caught by the container come back through onDispatchTouchEvent to handleTouch.
        contentView.setDispatchTouchListener(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.setLayoutParams(lp);
        // Padding applies only when all four sides are non-negative; a single negative side drops
        // all padding to zero.
        if (padding.left >= 0 && padding.top >= 0 && padding.right >= 0 && padding.bottom >= 0) {
            contentView.setPadding(dpToPx(padding.left), dpToPx(padding.top), dpToPx(padding.right), dpToPx(padding.bottom));
        } else {
            contentView.setPadding(0, 0, 0, 0);
        }
        mainImage = new GifImageView(activity);
        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image takes the full width share, and its height follows the aspect ratio, e.g. 600
        // px wide at ratio 2.0 gives 300 px.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(calcImageWidth((float) 1), (int) ((float) calcImageWidth((float) 1) / getAspectRatio()));
        contentView.addView(mainImage, fl);
        logoImage = new ImageView(activity);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_logo")));
        logoImage.setBackgroundColor(Color.parseColor("#66000000"));
        fl = new FrameLayout.LayoutParams(ResHelper.dipToPx(activity, 36), ResHelper.dipToPx(activity, 12));
        fl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Added after the image, so the logo on its translucent backdrop draws over the image's
        // bottom-right corner.
        contentView.addView(logoImage, fl);
        // Background, binding and styling run once mainImage and logoImage are both assigned.
        applyBackground(contentView);
        bindViews();
        applyTitleStyle();
    }


    @Override
    public final void onDispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
    }
}
