package com.mob.adsdk.msad.nativ.model;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.adsdk.msad.nativ.ExpressLayoutType;
import com.mob.adsdk.msad.nativ.NativeExpressAdWrapper;
import com.mob.adsdk.nativ.express.ExpressAdPadding;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressStyle;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.widget.BannerContentLayout;
import com.mob.adsdk.widget.GifImageView;
import com.mob.adsdk.widget.ViewDispatchTouchListener;

/**
 * Image-over-text template: the full-width image with the description above it (TEXT_IMAGE,
 * FlOAT_TEXT, FlOAT_TEXTS) or below it (IMAGE_TEXT).
 */
public final class NExpressImageTextBean extends NExpressBaseBean implements ViewDispatchTouchListener {
    public NExpressImageTextBean(Activity activity, AdSlotInfo info, MobADSize size, ExpressAdPadding padding, NativeExpressAdWrapper callback, NativeExpressStyle style) {
        super(activity, info, size, padding, callback, style);
    }

    @Override
    final void buildLayout(Activity activity) {
        BannerContentLayout rootLayout = new BannerContentLayout(activity, this);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setPadding(dpToPx(padding.left), dpToPx(padding.top), dpToPx(padding.right), dpToPx(padding.bottom));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        descText = new TextView(activity);
        descText.setTextColor(Color.parseColor("#444444"));
        descText.setTextSize(14f);
        descText.setMaxLines(2);
        mainImage = new GifImageView(activity);
        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        float imgWidth = calcImageWidth(1f);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams((int) imgWidth, (int) (imgWidth / getAspectRatio()));
        if (getAdInfo().layoutType == ExpressLayoutType.IMAGE_TEXT) {
            rootLayout.addView(mainImage, imageParams);
            rootLayout.addView(descText);
        } else {
            rootLayout.addView(descText);
            rootLayout.addView(mainImage, imageParams);
        }
        applyBackground(rootLayout);
        bindViews();
        applyDescStyle();
    }

    @Override
    public final void onDispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
    }
}
