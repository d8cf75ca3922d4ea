/*
 * Builds the multi-image express ad card and reports whether its images rendered. buildLayout
 * stacks description text, a row of GIF image views and a footer with title and close button. The
 * row holds two images for TWO_IMAGE and three for any other template, and the rightmost image is
 * wrapped so a logo can overlay it. loadMainImage starts one asynchronous load per image, and each
 * result comes back through image(). image() counts the bitmaps in loadedCount and signals render
 * success when every image has arrived, or reports a render error when a load fails. Touches on
 * the card are forwarded to the base class's handleTouch.
 */
package com.mob.adsdk.msad.nativ.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.adsdk.msad.nativ.ExpressTemplateType;
import com.mob.adsdk.msad.nativ.NativeExpressAdWrapper;
import com.mob.adsdk.nativ.express.ExpressAdPadding;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressStyle;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.widget.BannerContentLayout;
import com.mob.adsdk.widget.GifImageView;
import com.mob.adsdk.widget.ViewDispatchTouchListener;
import com.mob.tools.utils.ResHelper;

public final class NExpressGifBean extends NExpressBaseBean implements NExpressBaseBean.ImageCallback, ViewDispatchTouchListener {
    /**
     * Counts bitmaps delivered so far; -1 marks that a failure was reported, after which arrivals
     * no longer count.
     */
    private int loadedCount = 0;
    private GifImageView imageLeft;
    /**
     * Created only for templates other than TWO_IMAGE and null otherwise; loadMainImage uses it
     * only on that same branch.
     */
    private GifImageView imageMiddle;
    private GifImageView imageRight;


    public NExpressGifBean(Activity activity, AdSlotInfo adSlotInfo, MobADSize size, ExpressAdPadding expressAdPadding, NativeExpressAdWrapper expressAd, NativeExpressStyle nativeExpressStyle) {
        super(activity, adSlotInfo, size, expressAdPadding, expressAd, nativeExpressStyle);
    }

    @Override
    final void buildLayout(Activity act) {
        // Receives this bean, which implements ViewDispatchTouchListener; its onDispatchTouchEvent
        // hands events on to handleTouch.
        LinearLayout contentView = new BannerContentLayout(act, this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setPadding(dpToPx(padding.left), dpToPx(padding.top), dpToPx(padding.right), dpToPx(padding.bottom));
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(lp);

        descText = new TextView(act);
        LinearLayout.LayoutParams adTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adTextParams.bottomMargin = ResHelper.dipToPx(act, 8);
        adTextParams.gravity = Gravity.CENTER_VERTICAL;
        descText.setTextColor(Color.parseColor("#444444"));
        descText.setMaxLines(2);
        descText.setTextSize(15);

        LinearLayout imageContent = new LinearLayout(act);
        imageContent.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams sourceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageContent.setLayoutParams(sourceParams);
        applyImageMargins(imageContent);


        imageLeft = new GifImageView(act);
        imageLeft.setScaleType(ImageView.ScaleType.FIT_XY);

        // The rightmost image gets its own FrameLayout so the logo can be stacked over its
        // bottom-right corner.
        FrameLayout rightLayout = new FrameLayout(act);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageRight = new GifImageView(act);
        imageRight.setScaleType(ImageView.ScaleType.FIT_XY);
        logoImage = new ImageView(act);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ResHelper.dipToPx(act, 36), ResHelper.dipToPx(act, 12));
        logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        logoImage.setImageBitmap(BitmapFactory.decodeResource(act.getResources(), ResourceUtils.getDrawableId(act, "madsdk_logo")));
        logoImage.setBackgroundColor(Color.parseColor("#66000000"));
        if (getAdInfo().templateType == ExpressTemplateType.TWO_IMAGE) {
            int imageWidth = calcImageWidth(0.5f);
            // Each width is the image's share minus an even split of the row's side margins and
            // the gap between images. Example: share 300 px, side margins 0 and 0, image margin 10
            // → 300 − 10/2 = 295 px wide; at aspect ratio 1.5 the height is (int)(295 / 1.5) = 196
            // px.
            int viewWidth = imageWidth - (int) (((sourceParams.leftMargin + sourceParams.rightMargin + getImageMargin()) / 2f));
            int mainImageHeight = (int) ((float) viewWidth / getAspectRatio());
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(viewWidth, mainImageHeight);
            // Only the left image carries the gap, so the right image ends flush with the row.
            lp3.rightMargin = getImageMargin();
            imageContent.addView(imageLeft, lp3);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(viewWidth, mainImageHeight);
            rightLayout.addView(imageRight, rightParams);

        } else {
            int imageWidth = calcImageWidth(0.33333334f);
            // Three images share two gaps, so the deduction is split three ways. Example: share
            // 200 px, side margins 0, image margin 9 → 200 − 18/3 = 194 px.
            int viewWidth = imageWidth - (int) (((sourceParams.leftMargin + sourceParams.rightMargin + getImageMargin() * 2) / 3f));
            int mainImageHeight = (int) ((float) viewWidth / getAspectRatio());
            // One params object sizes both the left and middle images and gives each the same
            // right-hand gap.
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(viewWidth, mainImageHeight);
            lp3.rightMargin = getImageMargin();

            imageContent.addView(imageLeft, lp3);

            imageMiddle = new GifImageView(act);
            imageMiddle.setScaleType(ImageView.ScaleType.FIT_XY);
            imageContent.addView(imageMiddle, lp3);

            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(viewWidth, mainImageHeight);
            rightLayout.addView(imageRight, rightParams);

        }

        // Added after the image so the logo draws on top of it.
        rightLayout.addView(logoImage, logoParams);
        imageContent.addView(rightLayout, ll);
        contentView.addView(descText, adTextParams);
        contentView.addView(imageContent, sourceParams);

        RelativeLayout footerLayout = new RelativeLayout(act);
        LinearLayout.LayoutParams footerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerLayoutParams.topMargin = ResHelper.dipToPx(act, 8);
        footerLayout.setLayoutParams(footerLayoutParams);


        closeButton = new ImageView(act);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ResHelper.dipToPx(act, 15), ResHelper.dipToPx(act, 15));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setImageBitmap(BitmapFactory.decodeResource(act.getResources(), ResourceUtils.getDrawableId(act, "madsdk_close")));
        closeButton.setLayoutParams(closeParams);

        titleText = new TextView(act);
        RelativeLayout.LayoutParams logoTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        logoTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setTextColor(Color.parseColor("#aaaaaa"));
        titleText.setText("示例广告");
        titleText.setTextSize(12);

        footerLayout.addView(titleText);
        footerLayout.addView(closeButton);
        contentView.addView(footerLayout, footerLayoutParams);

        // These base-class calls come last, once descText, titleText, closeButton and logoImage
        // are all assigned.
        applyBackground(contentView);
        bindViews();
        applyDescStyle();

        float topLeft = ResHelper.dipToPx(act, style.imgTopLeftRadius);
        float topRight = ResHelper.dipToPx(act, style.imgTopRightRadius);
        float bottomRight = ResHelper.dipToPx(act, style.imgBottomRightRadius);
        float bottomLeft = ResHelper.dipToPx(act, style.imgBottomLeftRadius);

        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. The left
        // image rounds only its left corners and the right image only its right ones, so the row
        // reads as one rounded block, and the middle image keeps square corners.
        float[] radii1 = new float[]{topLeft, topLeft, 0, 0, 0, 0, bottomLeft, bottomLeft};
        imageLeft.setCornerRadii(radii1);

        float[] radii2 = new float[]{0, 0, topRight, topRight, bottomRight, bottomRight, 0, 0};
        imageRight.setCornerRadii(radii2);
    }

    @Override
    public final void loadMainImage() {
        if (getAdInfo().templateType != ExpressTemplateType.TWO_IMAGE) {
            // With fewer than 3 URLs nothing loads and a render error is reported. The two-image
            // branch below needs 2.
            if (getAdInfo().adData.imageUrls != null && getAdInfo().adData.imageUrls.size() > 2) {
                loadImageAsync(imageLeft, getAdInfo().adData.imageUrls.get(0), this);
                loadImageAsync(imageMiddle, getAdInfo().adData.imageUrls.get(1), this);
                loadImageAsync(imageRight, getAdInfo().adData.imageUrls.get(2), this);
            } else {
                // A missing or short URL list goes through the same failure path as a failed
                // download.
                image(imageLeft, null);
            }
        } else {
            if (getAdInfo().adData.imageUrls != null && getAdInfo().adData.imageUrls.size() > 1) {
                loadImageAsync(imageLeft, getAdInfo().adData.imageUrls.get(0), this);
                loadImageAsync(imageRight, getAdInfo().adData.imageUrls.get(1), this);
            } else {
                image(imageLeft, null);
            }
        }
    }

    @Override
    public final void image(ImageView imageView, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // The bitmap is still shown after a failure, but counting stops so no success can
            // follow an error.
            if (loadedCount < 0) return;
            loadedCount++;
            // Success fires when the count reaches the template's image count; template types
            // other than these two never report success here.
            if (getAdInfo().templateType == ExpressTemplateType.THREE_IMAGE && loadedCount == 3) {
                if (getCallback() != null) {
                    getCallback().onRenderSuccess();
                }
            }

            if (getAdInfo().templateType == ExpressTemplateType.TWO_IMAGE && loadedCount == 2) {
                if (getCallback() != null) {
                    getCallback().onRenderSuccess();
                }
            }
        } else {
            // Only the first failure seen while a callback is set reports error 216; storing -1
            // blocks repeats and any later success.
            if (getCallback() != null && loadedCount >= 0) {
                loadedCount = -1;
                getCallback().onRenderError(216, "模板图片渲染失败");
            }

        }
    }

    @Override
    public final void onDispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
    }
}
