/*
 * Builds a banner ad view in one of three styles, wraps it in a padded container, and shows it in
 * a BannerDialog at the top or bottom of the screen. bindAdView must succeed before show, because
 * show uses the container that bindAdView stored. Closing by dismissal or by a direct call ends in
 * close, which dismisses the dialog once and then runs the base-class close. The image styles use
 * the locally cached file path; the text style only uses the ad's title and description.
 */
package com.mob.adsdk.nonstandard.banner;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.msad.nativ.NADContainer;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nonstandard.NSAdListener;
import com.mob.adsdk.nonstandard.common.NSBaseAdLoader;
import com.mob.adsdk.utils.ClassKeeper;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.adsdk.widget.BannerContentLayout;
import com.mob.adsdk.widget.GifImageView;
import com.mob.tools.utils.ResHelper;

public class NSBannerLoader extends NSBaseAdLoader implements ClassKeeper {

    private ViewGroup bannerContainer;
    private BannerDialog dialog;

    public NSBannerLoader(Activity activity, String posId, NSAdListener listener) {
        super(activity, posId, listener);
    }

    @Override
    protected final int[] getOffsets() {
        // Both entries equal the toPx(6) padding applied to bannerContainer when it is built.
        int sz = toPx(6);
        return new int[]{sz, sz};
    }

    @Override
    protected final ViewGroup getContainer() {
        return bannerContainer;
    }

    @Override
    protected final boolean bindAdView(MobNativeAd ad, String local) {
        // 样式类型：1，纯图片；2，纯文字；3，左图右文
        if (getSdkAdInfo().styleType == 1) {
            if (TextUtils.isEmpty(local)) {
                return false;
            }

            // Width is the screen width less 16 dp. Height is half the width, divided by 16 before
            // multiplying, so remainders are dropped. For example, w=1070 gives 66*8=528, not 535.
            int w = ResHelper.getScreenWidth(activity) - toPx(16);
            int h = (w / 16) * 8;
            Bitmap bitmap = MediaCache.createRoundedBitmap(local, w, h, toPx(10));
            if (null == bitmap) {
                return false;
            }

            NADContainer nad = new NADContainer(activity);
            nad.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            nad.setBackgroundResource(ResourceUtils.getDrawableId(activity, "madsdk_msg_bg"));
            BannerContentLayout ll = new BannerContentLayout(activity, getInteractionHandler());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(lp);
            GifImageView img = new GifImageView(activity);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageBitmap(bitmap);
            ll.addView(img, new LinearLayout.LayoutParams(-1, h));
            nad.addView(ll);
            // The caller's overlay view wins over the default one; at most one of them is added,
            // after the content layout.
            if(null != overlayView) {
                nad.addView(overlayView);
            }else if(null != defaultOverlayView) {
                nad.addView(defaultOverlayView);
            }

            // The toPx(6) padding here is what getOffsets reports.
            int p = toPx(6);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            bannerContainer.setPadding(p, p, p, p);
            bannerContainer.addView(nad);
            return true;
        } else if (getSdkAdInfo().styleType == 2) {
            // The text-only style needs no image, so this branch always returns true.
            NADContainer nad = new NADContainer(activity);
            nad.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            nad.setBackgroundResource(ResourceUtils.getDrawableId(activity, "madsdk_msg_bg"));
            BannerContentLayout ll = new BannerContentLayout(activity, getInteractionHandler());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ll.setPadding(toPx(15), toPx(15), toPx(15), toPx(15));
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setLayoutParams(lp);
            lp = new LinearLayout.LayoutParams(-2, -2);
            TextView txt = new TextView(activity);
            // Title is one line, in bold (style 1 is Typeface.BOLD), at size 15.
            txt.setLines(1);
            txt.setTextSize(15);
            txt.setText(ad.getTitle());
            txt.setTypeface(Typeface.defaultFromStyle(1));
            txt.setTextColor(Color.parseColor("#070306"));
            ll.addView(txt, lp);
            txt = new TextView(activity);
            txt.setLines(1);
            txt.setTextSize(14);
            txt.setText(ad.getDesc());
            txt.setTextColor(Color.parseColor("#413E40"));
            // Description sits 5 dp below the title and is limited to one line in this style.
            txt.setPadding(0, toPx(5), 0, 0);
            ll.addView(txt, lp);
            nad.addView(ll);
            if(null != overlayView) {
                nad.addView(overlayView);
            }else if(null != defaultOverlayView) {
                nad.addView(defaultOverlayView);
            }

            int p = toPx(6);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            bannerContainer.setPadding(p, p, p, p);
            bannerContainer.addView(nad);
            return true;
        } else if (getSdkAdInfo().styleType == 3) {
            if (TextUtils.isEmpty(local)) {
                return false;
            }

            // Square 70 dp thumbnail with rounded corners, with the title and description stacked
            // beside it.
            int w = toPx(70), h = toPx(70);
            Bitmap bitmap = MediaCache.createRoundedBitmap(local, w, h, toPx(10));
            if (null == bitmap) {
                return false;
            }

            NADContainer nad = new NADContainer(activity);
            nad.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            nad.setBackgroundResource(ResourceUtils.getDrawableId(activity, "madsdk_msg_bg"));
            BannerContentLayout ll = new BannerContentLayout(activity, getInteractionHandler());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            ll.setPadding(toPx(15), toPx(15), toPx(15), toPx(15));
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setLayoutParams(lp);
            GifImageView img = new GifImageView(activity);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageBitmap(bitmap);
            ll.addView(img, new LinearLayout.LayoutParams(toPx(70), toPx(70)));
            LinearLayout ll2 = new LinearLayout(activity);
            ll2.setOrientation(LinearLayout.VERTICAL);
            // 10 dp gap between the thumbnail and the text column.
            ll2.setPadding(toPx(10), 0, 0, 0);
            lp = new LinearLayout.LayoutParams(-2, -2);
            ll.addView(ll2, lp);
            TextView txt = new TextView(activity);
            txt.setLines(1);
            txt.setTextSize(15);
            txt.setText(ad.getTitle());
            txt.setTypeface(Typeface.defaultFromStyle(1));
            txt.setTextColor(Color.parseColor("#070306"));
            ll2.addView(txt, lp);
            txt = new TextView(activity);
            // In this style the description may use two lines.
            txt.setLines(2);
            txt.setTextSize(14);
            txt.setText(ad.getDesc());
            txt.setTextColor(Color.parseColor("#413E40"));
            ll2.addView(txt, lp);
            nad.addView(ll);
            if(null != overlayView) {
                nad.addView(overlayView);
            }else if(null != defaultOverlayView) {
                nad.addView(defaultOverlayView);
            }

            int p = toPx(6);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
            bannerContainer.setPadding(p, p, p, p);
            bannerContainer.addView(nad);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void show() {
        // Uses whatever container the last successful bindAdView built.
        dialog = new BannerDialog(activity, bannerContainer, getSdkAdInfo().position);
        // Any dismissal, such as back, outside touch or a direct dismiss, is routed to close, so
        // cleanup is the same in every case.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                NSBannerLoader.this.close();
            }
        });
        // Outside touches close the banner only when closeOnTouchOutside is set.
        dialog.setCanceledOnTouchOutside(closeOnTouchOutside);
        dialog.show();
    }

    @Override
    protected final void close() {
        // The dialog is cleared right after dismiss. Android delivers the dismiss callback
        // afterwards, so the close it triggers finds a null dialog and does nothing, and
        // super.close runs only once per shown dialog.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
            super.close();
        }
    }

}
