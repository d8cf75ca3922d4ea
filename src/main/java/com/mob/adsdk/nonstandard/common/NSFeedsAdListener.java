/*
 * Adapts native-ad callbacks for an NSBaseAdLoader: exposure, click, close and error are forwarded
 * to the NSAdListener, and a click also closes the ad. When ads load, the first ad is checked and
 * its image path is resolved on AdRequester's executor. The loader then builds its views, and
 * showing is posted through MessageDispatcher as a UICallback. Any failure along this path ends in
 * adLoader.reportError with a fixed prefix and the Throwable's message.
 */
package com.mob.adsdk.nonstandard.common;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.bridge.MediaCache;
import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.nonstandard.NSAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.UICallback;

import java.util.ArrayList;
import java.util.List;

public class NSFeedsAdListener implements AdInteractionListener, NativeAdListener {
    private Activity activity;
    private NSBaseAdLoader adLoader;
    protected NSAdListener adListener;

    public NSFeedsAdListener(Activity activity, NSBaseAdLoader adLoader, NSAdListener adListener) {
        this.activity = activity;
        this.adLoader = adLoader;
        this.adListener = adListener;
    }

    @Override
    public void onAdExposure() {
        adListener.onAdExposure();
    }

    @Override
    public void onAdClicked() {
        adListener.onAdClick();
        // The click is reported first, then the ad is removed, which in turn fires onAdClosed.
        adLoader.close();
    }

    @Override
    public void onAdClosed() {
        adListener.onAdClosed();
    }

    @Override
    public void onAdError(int code, String error) {
        adListener.onAdError(code, error);
    }

    @Override
    public void onAdLoaded(final List<MobNativeAd> ads) {
        // Image path lookup and view building run on the requester executor, and the display steps
        // are posted back through MessageDispatcher.
        AdRequester.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty list throws IndexOutOfBoundsException and a null list throws
                    // NullPointerException; both land in the catch below and are reported as load
                    // errors.
                    final MobNativeAd ad = ads.get(0);
                    if (ad.getAdPatternType() == 2) {
                        throw new Throwable("ad is video");
                    }
                    SdkAdInfo adInfo = adLoader.getSdkAdInfo();
                    String imageUrl = null;
                    // The first image URL wins and the icon URL is the fallback. With neither,
                    // imageUrl stays null.
                    if (ad.getImgUrls() != null && ad.getImgUrls().size() > 0) {
                        imageUrl = ad.getImgUrls().get(0);
                    } else if (!TextUtils.isEmpty(ad.getIconUrl())) {
                        imageUrl = ad.getIconUrl();
                    }
                    // Style type 2 may go on without an image, but both shown loaders return false
                    // from bindAdView for an empty path, so it still ends as "bind ad view
                    // failed".
                    if (adInfo.styleType != 2 && TextUtils.isEmpty(imageUrl)) {
                        throw new Throwable("image url is null");
                    }
                    String path = null;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        path = MediaCache.getImagePath(activity, imageUrl);
                    }

                    // Must run before bindAdView, which attaches the countdownText or closeIcon
                    // created here.
                    adLoader.setupCloseView();
                    // If binding returns false, a throw sends the failure down the error path
                    // below.
                    if (adLoader.bindAdView(ad, path)) {
                        MessageDispatcher.getInstance().post(new UICallback() {
                            @Override
                            public void onDone(Message msg) {
                                try {
                                    adListener.onAdLoaded();
                                    List<View> clickViews = new ArrayList<View>();
                                    // Child 0 is the NADContainer added in bindAdView; it is both
                                    // the only click view and the view the ad is bound to, so the
                                    // cast relies on it being a ViewGroup.
                                    clickViews.add(adLoader.getContainer().getChildAt(0));
                                    ad.bindAdToView(activity, (ViewGroup) adLoader.getContainer().getChildAt(0), clickViews, NSFeedsAdListener.this);
                                    // Showing comes before the countdown, so the timer only starts
                                    // once the view has been added.
                                    adLoader.show();
                                    adLoader.startCountdown();
                                } catch (Throwable t) {
                                    // Failures while showing are caught separately, because they
                                    // happen on the posted callback and not inside the outer try.
                                    adLoader.reportError("非标广告加载失败：" + t.getMessage());
                                }
                            }
                        });
                    } else {
                        throw new Throwable("bind ad view failed");
                    }
                } catch (final Throwable t) {
                    MessageDispatcher.getInstance().post(new UICallback() {
                        @Override
                        public void onDone(Message msg) {
                            adLoader.reportError("非标广告加载失败：" + t.getMessage());
                        }
                    });
                }
            }
        });
    }
}
