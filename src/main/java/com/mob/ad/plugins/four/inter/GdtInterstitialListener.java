/*
 * Receives UnifiedInterstitialAD callbacks for one GdtInterstitialDelegate, reading and writing
 * its public upLogMap, hasError and loadFullVideoAd fields and tracking against the SdkAdInfo URL
 * lists. On receive it builds a GDTInterstitialAd for the caller's listener. For an ordinary
 * interstitial it records ECPM and shows at once, while a full-screen load waits and takes ECPM in
 * onVideoCached. A failure sets hasError, so the delegate's full-screen show moves to the next
 * link, and posts through the shared MobErrorCallback.
 */
package com.mob.ad.plugins.four.inter;

import com.mob.ad.plugins.four.tracking.AdInfoReporter;
import com.mob.ad.plugins.four.tracking.ClickInfoExtractor;
import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.interstitial.InterstitialAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public final class GdtInterstitialListener implements UnifiedInterstitialADListener {

	private MobErrorCallback<InterstitialAdListener> errorHolder;
	private GdtInterstitialDelegate gdtInterstitialDelegate;
	private InterstitialAdListener realAdListener;
	private GDTInterstitialAd gdtInterstitialAd;

	/**
	 * realAdListener is the wrapper's target and may be null, which is why the callbacks check it
	 * before use.
	 */
	public GdtInterstitialListener(GdtInterstitialDelegate gdtInterstitialDelegate, final MobErrorCallback<InterstitialAdListener> holder) {
		this.errorHolder = holder;
		this.realAdListener = holder.getTarget();
		this.gdtInterstitialDelegate = gdtInterstitialDelegate;
	}

	@Override
	public final void onADReceive() {
		// A new wrapper is made on each receive; later clicks are forwarded to whatever
		// interaction listener the caller set on it.
		this.gdtInterstitialAd = new GDTInterstitialAd(realAdListener);
		//非全屏广告，获取到广告即为可以展示
		if (!gdtInterstitialDelegate.loadFullVideoAd) {
			gdtInterstitialDelegate.upLogMap.put("ecpm", gdtInterstitialDelegate.getECPM());
			gdtInterstitialAd.setECPM(gdtInterstitialDelegate.getECPM());
		}
		// Error keys from an earlier failed attempt are removed so this successful load is not
		// tracked with them.
		gdtInterstitialDelegate.upLogMap.remove("errcode");
		gdtInterstitialDelegate.upLogMap.remove("errmsg");
		AdRequester.trackUrl(gdtInterstitialDelegate.upLogMap, gdtInterstitialDelegate.getSdkAdInfo().loadTrackUrls);
		if (realAdListener != null) {
			// The caller is told before the auto-show, and no auto-show happens when there is no
			// listener.
			realAdListener.onAdLoaded(gdtInterstitialAd);
			//自动展示广告
			if (!gdtInterstitialDelegate.loadFullVideoAd) {
				gdtInterstitialDelegate.showAD();
			}
		}
	}

	/**
	 * 视频素材下载完成的回调
	 */
	@Override
	public final void onVideoCached() {
		// Only full-screen loads take ECPM here; the null check covers this callback arriving
		// before onADReceive has built the wrapper.
		if (gdtInterstitialDelegate.loadFullVideoAd) {
			gdtInterstitialDelegate.upLogMap.put("ecpm", gdtInterstitialDelegate.getECPM());
			if (this.gdtInterstitialAd != null) {
				this.gdtInterstitialAd.setECPM(gdtInterstitialDelegate.getECPM());
			}
		}
	}

	/**
	 * 广告请求失败的回调
	 * 
	 * @param error com.qq.e.comm.util.AdError
	 */
	@Override
	public final void onNoAD(AdError error) {
		gdtInterstitialDelegate.hasError = true;
		// Tracking gets the mapped code, while postError gets the raw SDK code with flag 1 for
		// full-screen loads and 0 otherwise.
		gdtInterstitialDelegate.upLogMap.put("errcode", ErrorCodeMapper.mapErrorCode(error.getErrorCode(),error.getErrorMsg()));
		gdtInterstitialDelegate.upLogMap.put("errmsg", error.getErrorMsg());
		AdRequester.trackUrl(gdtInterstitialDelegate.upLogMap, gdtInterstitialDelegate.getSdkAdInfo().loadTrackUrls);
		if (errorHolder != null) {
			if (gdtInterstitialDelegate.loadFullVideoAd) {
				errorHolder.postError(error.getErrorCode(), error.getErrorMsg(), 1);
			} else {
				errorHolder.postError(error.getErrorCode(), error.getErrorMsg(), 0);
			}
		}
	}

	/**
	 * 广告打开的回调
	 */
	@Override
	public final void onADOpened() {
		MobAdLogger.d("onADOpened: ");
	}

	/**
	 * 广告曝光的回调
	 */
	@Override
	public final void onADExposure() {
		// ECPM is read again at exposure. Then activity info is added, exposure is tracked, the
		// caller is told, and the map and ad object are reported with type 2, in that order.
		gdtInterstitialDelegate.upLogMap.put("ecpm", gdtInterstitialDelegate.getECPM());
		this.gdtInterstitialAd.setECPM(gdtInterstitialDelegate.getECPM());
		if (gdtInterstitialDelegate != null) {
			AdViewUtils.putActivityInfo(gdtInterstitialDelegate.getActivity(), gdtInterstitialDelegate.upLogMap);
		}
		AdRequester.trackUrl(gdtInterstitialDelegate.upLogMap, gdtInterstitialDelegate.getSdkAdInfo().exposureTrackUrls);
		if (realAdListener != null) {
			realAdListener.onAdExposure();
		}
		if (gdtInterstitialDelegate != null) {
			AdInfoReporter.getInstance().reportAdInfo(gdtInterstitialDelegate.upLogMap,  gdtInterstitialDelegate.getInterstitialAD(), 2);
		}
	}

	/**
	 * 广告点击的回调
	 */
	@Override
	public final void onADClicked() {
		if (gdtInterstitialDelegate != null) {
			AdViewUtils.putActivityInfo(gdtInterstitialDelegate.getActivity(), gdtInterstitialDelegate.upLogMap);
			// Click data is collected into the map before the click URLs are tracked, so the
			// tracked request carries it.
			ClickInfoExtractor.getInstance().collectClickData(gdtInterstitialDelegate.getInterstitialAD(), gdtInterstitialDelegate.upLogMap);
			AdRequester.trackUrl(gdtInterstitialDelegate.upLogMap, gdtInterstitialDelegate.getSdkAdInfo().clickTrackUrls);
		}

		if (this.gdtInterstitialAd != null && this.gdtInterstitialAd.getInteractionListener() != null) {
			this.gdtInterstitialAd.getInteractionListener().onAdClicked();
		}
	}

	/**
	 * 广告离开应用时的回调
	 */
	@Override
	public final void onADLeftApplication() {
		MobAdLogger.d("onADLeftApplication: ");
	}

	/**
	 * 广告关闭后的回调
	 */
	@Override
	public final void onADClosed() {
		// Close is only forwarded; nothing is tracked.
		if (realAdListener != null) {
			realAdListener.onAdClosed();
		}
	}
}
