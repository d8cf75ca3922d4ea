/*
 * Builds the default horizontal template card. It has an image column with a logo overlay and a
 * text column holding the description and a bottom bar with a label and a close button, and the
 * slot's layout type sets their order. The root is a BannerContentLayout that passes touch events
 * back through onDispatchTouchEvent to the base class's click tracking. After the tree is built,
 * the base class helpers apply the background, bind clicks, and apply text styles and image
 * margins.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.adsdk.msad.nativ.ExpressLayoutType;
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

public final class NExpressDefaultBean extends NExpressBaseBean implements ViewDispatchTouchListener {

    public NExpressDefaultBean(Activity activity, AdSlotInfo info, MobADSize size, ExpressAdPadding padding, NativeExpressAdWrapper callback, NativeExpressStyle style) {
        super(activity, info, size, padding, callback, style);
    }

    @Override
    final void buildLayout(Activity activity) {
        /**
         根布局
         */
        BannerContentLayout rootLayout = new BannerContentLayout(activity, this);
        // The root width is the clamped card width from the base class; the white set here is
        // replaced if the style gives a background color in applyBackground.
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setBackgroundColor(Color.WHITE);
        // Padding values are dp taken from the resolved ExpressAdPadding.
        rootLayout.setPadding(dpToPx(padding.left), dpToPx(padding.top), dpToPx(padding.right), dpToPx(padding.bottom));
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        /**
         左边图片
         */
        FrameLayout leftLayout = new FrameLayout(activity);
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainImage = new GifImageView(activity);
        mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image takes 40% of the content width unless the style fixes its size, and its height
        // follows the aspect ratio, e.g. 386 px wide at 16:9 gives 217 px.
        float imgWidth = calcImageWidth(0.4f);
        leftLayout.addView(mainImage, new FrameLayout.LayoutParams((int) imgWidth, (int) (imgWidth / getAspectRatio())));
        // Logo bar
        logoImage = new ImageView(activity);
        logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo is 36x12 dp, pinned to the image's bottom-right corner over a semi-transparent
        // background.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ResHelper.dipToPx(activity, 36), ResHelper.dipToPx(activity, 12));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        logoImage.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_logo")));
        logoImage.setBackgroundColor(Color.parseColor("#66000000"));
        leftLayout.addView(logoImage, params);
        /**
         右边信息描述
         */
        RelativeLayout rightLayout = new RelativeLayout(activity);
        // Zero width with weight 1 makes the text column take whatever row width the image column
        // leaves.
        rightLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        //描述文本
        descText = new TextView(activity);
        descText.setTextColor(Color.parseColor("#444444"));
        descText.setTextSize(14f);
        descText.setMaxLines(2);
        // TitleBar
        RelativeLayout titleLayout = new RelativeLayout(activity);
        // The title bar sits at the bottom of the text column, with the label centered vertically
        // on the left and the close button on the right.
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) titleLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 关闭按钮
        closeButton = new ImageView(activity);
        RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(ResHelper.dipToPx(activity, 15), ResHelper.dipToPx(activity, 15));
        closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParam.addRule(RelativeLayout.CENTER_VERTICAL);
        closeButton.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), ResourceUtils.getDrawableId(activity, "madsdk_close")));
        closeButton.setLayoutParams(closeParam);
        titleText = new TextView(activity);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setTextColor(Color.parseColor("#aaaaaa"));
        titleText.setText("云帆推广");
        titleText.setTextSize(12.0f);
        titleLayout.addView(titleText, titleParams);
        titleLayout.addView(closeButton);
        rightLayout.addView(titleLayout);
        rightLayout.addView(descText);
        /**
         构建根视图
         */
        if (getAdInfo().layoutType == ExpressLayoutType.LEFT_IMAGE) {
            rightLayout.setPadding(ResHelper.dipToPx(activity, 15), 0, 0, 0);
            rootLayout.addView(leftLayout);
            rootLayout.addView(rightLayout);
        } else {
            rightLayout.setPadding(0, 0, ResHelper.dipToPx(activity, 15), 0);
            rootLayout.addView(rightLayout);
            rootLayout.addView(leftLayout);
        }
        // Order matters: applyBackground stores the root that bindViews reads, and
        // applyImageMargins needs the LinearLayout params set on leftLayout, which are margin
        // params.
        applyBackground(rootLayout);
        bindViews();
        applyDescStyle();
        applyImageMargins(leftLayout);
    }

    @Override
    public final void onDispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
    }
}
