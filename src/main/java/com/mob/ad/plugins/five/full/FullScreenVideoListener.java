/*
 * Handles the SDK's full-screen video load callbacks for a FullScreenAdLoader and relays the ad's
 * later events. An error records errcode and errmsg in the loader's report map, tracks the request
 * URL and calls onError. A load removes those keys, tracks the request URL, stores the ad and
 * attaches an interaction listener that tracks show and click URLs and forwards show, bar click,
 * close, completion and skip. The caller receives the ad as a CSJFullScreenAd only when the SDK
 * reports the video cached, wrapping the ad stored by the preceding load.
 */
package com.mob.ad.plugins.five.full;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.fullscreen.FullScreenAdListener;

public final class FullScreenVideoListener implements TTAdNative.FullScreenVideoAdListener {
	
	private FullScreenAdListener listener;
	private FullScreenAdLoader adLoader;
	/**
	 * Set in onFullScreenVideoAdLoad and read by the show handler and the cache callback; a later
	 * load replaces it.
	 */
	private TTFullScreenVideoAd fullScreenVideoAd;
	
	public FullScreenVideoListener(FullScreenAdListener listener, FullScreenAdLoader adLoader) {
		this.listener = listener;
		this.adLoader = adLoader;
	}
	
	@Override
	public final void onError(int code, String message) {
		// The error is stored before tracking so the request report carries it. The keys remain in
		// the map until a later successful load.
		adLoader.upLogMap.put("errcode", code);
		adLoader.upLogMap.put("errmsg", message);
		AdRequester.trackUrl(adLoader.upLogMap, adLoader.getSdkAdInfo().requestTrackUrl);
		if (listener != null) {
			listener.onError(code, message);
		}
	}
	
	@Override
	public final void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
		// Clearing the keys before tracking keeps an earlier failed load's error out of this
		// success report.
		adLoader.upLogMap.remove("errcode");
		adLoader.upLogMap.remove("errmsg");
		AdRequester.trackUrl(adLoader.upLogMap, adLoader.getSdkAdInfo().requestTrackUrl);
		this.fullScreenVideoAd = ad;
		fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
			@Override
			public final void onAdShow() {
				// The show URL is tracked before the exposure call and before the report with code
				// 5.
				AdRequester.trackUrl(adLoader.upLogMap, adLoader.getSdkAdInfo().showTrackUrl);
				if (listener != null) {
					listener.onAdExposure();
				}
				AdReporter.getInstance().report(fullScreenVideoAd, 5);
			}
			
			@Override
			public final void onAdVideoBarClick() {
				// Only the video bar click is tracked as a click; close, completion and skip are
				// forwarded without any tracking.
				AdRequester.trackUrl(adLoader.upLogMap, adLoader.getSdkAdInfo().clickTrackUrl);
				if (listener != null) {
					listener.onAdVideoBarClick();
				}
			}
			
			@Override
			public final void onAdClose() {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
			
			@Override
			public final void onVideoComplete() {
				if (listener != null) {
					listener.onVideoComplete();
				}
			}
			
			@Override
			public final void onSkippedVideo() {
				if (listener != null) {
					listener.onSkippedVideo();
				}
			}
		});
	}
	
	@Override
	public final void onFullScreenVideoCached() {
		// Delivery waits for caching rather than the load callback, so the caller gets the ad only
		// after the SDK signals the video cached.
		listener.onLoaded(new CSJFullScreenAd(fullScreenVideoAd));
	}
}
