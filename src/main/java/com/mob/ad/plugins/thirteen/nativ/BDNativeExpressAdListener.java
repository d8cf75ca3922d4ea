/*
 * Receives BaiduNative results and video-cache events for one express ad request and reports them
 * to the app listener and to the tracking URLs. A successful load wraps the first response in a
 * BDNativeExpressAd, keeps it and hands it to the app. An empty list or a failure tracks error -1
 * and posts it through the error callback. Video, landing-page and click callbacks act on the kept
 * ad or on the app listener.
 */
package com.mob.ad.plugins.thirteen.nativ;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.List;

/**
 * 原生广告Callback
 */
public final class BDNativeExpressAdListener implements BaiduNative.VideoCacheListener {
    private BDNativeExpressAdDelegate delegate;
    private MobErrorCallback<NativeExpressAdListener> callback;
    private NativeExpressAdListener listener;
    private BDNativeExpressAd expressAd;


    public BDNativeExpressAdListener(BDNativeExpressAdDelegate delegate, MobErrorCallback<NativeExpressAdListener> callback) {
        this.callback = callback;
        this.listener = this.callback.getTarget();
        this.delegate = delegate;
    }


    public final void onNativeLoad(List<NativeResponse> responses) {
        // Only the first response is used and any others in the list are dropped; a null list and
        // an empty list are both treated as no fill.
        if (responses != null && responses.size() > 0) {
            expressAd = new BDNativeExpressAd(delegate, responses.get(0), listener);
            // The app is told before the success is tracked; the error fields are removed first so
            // an earlier error is not sent with the success.
            listener.onAdLoaded(expressAd);
            delegate.upLogMap.remove("errcode");
            delegate.upLogMap.remove("errmsg");
            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTrackUrl);
        } else {
            delegate.upLogMap.put("errcode", -1);
            delegate.upLogMap.put("errmsg", "无广告");
            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTrackUrl);
            if (callback != null) {
                callback.postError(-1, "无广告", 0);
            }
        }
    }

    public final void onNativeFail(NativeErrorCode errorCode) {
        delegate.upLogMap.put("errcode", -1);
        // The error enum's name is used as the message, and the code is -1 for every failure.
        delegate.upLogMap.put("errmsg", errorCode.name());
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadTrackUrl);
        if (callback != null) {
            callback.postError(-1, errorCode.name(), 0);
        }
    }

    @Override
    public final void onVideoDownloadSuccess() {
        MobAdLogger.d("onVideoDownloadSuccess");
        // Video events before a successful load, or with no media listener set, are only logged.
        if (expressAd != null && expressAd.getExpressAdMediaListener() != null) {
            expressAd.getExpressAdMediaListener().onVideoLoaded();
        }
    }

    @Override
    public final void onVideoDownloadFailed() {
        MobAdLogger.d("onVideoDownloadFailed");
        if (expressAd != null && expressAd.getExpressAdMediaListener() != null) {
            expressAd.getExpressAdMediaListener().onVideoError(-1, "onVideoDownloadFailed");
        }
    }

    @Override
    public final void onLpClosed() {
        // A closed landing page is reported to the app as the ad closing.
        listener.onAdClosed();
    }

    public final void onAdClick(NativeResponse nativeResponse) {
        // Clicks before a successful load are ignored; otherwise the view's info is added to the
        // map before the click is tracked.
        if (expressAd != null) {
            AdViewUtils.putViewInfo(expressAd.getExpressAdView(), delegate.upLogMap);
            AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().clickTrackUrl);
            if (expressAd.getInteractionListener() != null) {
                expressAd.getInteractionListener().onAdClicked();
            }
        }
    }
}
