/*
 * Receives Baidu feed callbacks for a BaiduNativeDelegate and forwards them to the caller's
 * NativeAdListener. Load success and failure are tracked against the ad info's loadUrl using the
 * delegate's upLogMap. A success clears errcode and errmsg, and a failure sets them. Only the
 * first response of a load is wrapped in a BDAdDataAdapter. That response is kept for
 * reportExposure, which the adapter calls once its container is visible. Video cache callbacks go
 * to the media listener set through setMediaListener and are dropped until one is set.
 */
package com.mob.ad.plugins.thirteen.feed;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.mob.ad.plugins.thirteen.config.AdReporter;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.MobAdLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：百度信息流广告监听器
 */
public final class BaiduNativeListener implements BaiduNative.VideoCacheListener {
    private BaiduNativeDelegate delegate;
    private NativeAdListener nativeListener;
    private MobErrorCallback listenerHolder;
    private AdMediaListener mediaListener;
    private NativeResponse nativeResponse;

    public BaiduNativeListener(BaiduNativeDelegate delegate, MobErrorCallback<NativeAdListener> listenerHolder) {
        this.delegate = delegate;
        this.listenerHolder = listenerHolder;
        this.nativeListener = listenerHolder.getTarget();
    }


    @Override
    public final void onNativeLoad(List<NativeResponse> data) {
        MobAdLogger.d("onNativeLoad");
        // A null listener reports nothing; a null or empty list posts an error.
        if (this.nativeListener != null) {
            if (data != null && data.size() > 0) {
                // Removes error fields left by an earlier failed load before the success report.
                delegate.upLogMap.remove("errcode");
                delegate.upLogMap.remove("errmsg");
                AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadUrl);
                // Only the first response is used, and any others in the list are ignored.
                nativeResponse = data.get(0);
                List<MobNativeAd> nativeAdDataAdapterList = new ArrayList<>();
                nativeAdDataAdapterList.add(new BDAdDataAdapter(delegate, nativeResponse, this));
                nativeListener.onAdLoaded(nativeAdDataAdapterList);
            } else if (listenerHolder != null) {
                // This case posts "no ad" with code -1 but sends no load tracking.
                listenerHolder.postError(-1, "no ad", 0);
            }
        }
    }

    /**
     * Clicks are tracked in BDAdDataAdapter.onClick instead.
     */
    @Override
    public final void onAdClick(NativeResponse response) {
    }

    @Override
    public final void onNativeFail(NativeErrorCode ec) {
        delegate.upLogMap.put("errcode", -1);
        // The enum constant's name serves as the error message for both tracking and the caller.
        delegate.upLogMap.put("errmsg", ec.name());
        AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().loadUrl);

        if (listenerHolder != null) {
            listenerHolder.postError(-1, ec.name(), 0);
        }
    }

    @Override
    public final void onVideoDownloadSuccess() {
        MobAdLogger.d("onVideoDownloadSuccess");
        if (mediaListener != null) {
            mediaListener.onVideoLoaded();
        }
    }

    @Override
    public final void onVideoDownloadFailed() {
        MobAdLogger.d("onVideoDownloadFailed");
        if (mediaListener != null) {
            mediaListener.onVideoError();
        }
    }

    @Override
    public void onLpClosed() {
        // Closing the landing page is reported to the caller as the ad being closed.
        nativeListener.onAdClosed();
    }

    /**
     * 上报曝光并通知监听器
     */
    public final void reportExposure() {
        // Reports the response kept by onNativeLoad. That is set before any adapter exists to call
        // this method.
        AdReporter.getInstance().report(nativeResponse, 9);
        nativeListener.onAdExposure();
    }

    public final void setMediaListener(AdMediaListener listener) {
        this.mediaListener = listener;
    }
}
