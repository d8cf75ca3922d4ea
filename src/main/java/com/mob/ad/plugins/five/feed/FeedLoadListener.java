/*
 * Receives the SDK's feed load result for a FeedAdWrapper. Both outcomes track the request URL
 * using the shared report map. An error first adds errcode and errmsg and is then passed on
 * through postError. A success removes those keys, wraps each returned ad in a CSJAdDataAdapter
 * and hands the list to the caller's listener.
 */
package com.mob.ad.plugins.five.feed;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public final class FeedLoadListener implements TTAdNative.FeedAdListener {
	
	private FeedAdWrapper adWrapper;
	private NativeAdListener adListener;
	private MobErrorCallback<NativeAdListener> listenerHolder;
	
	public FeedLoadListener(FeedAdWrapper adWrapper, MobErrorCallback<NativeAdListener> listenerHolder) {
		this.adWrapper = adWrapper;
		this.listenerHolder = listenerHolder;
		// The target is taken once at construction, and onFeedAdLoad delivers nothing when it is
		// null.
		adListener = listenerHolder.getTarget();
	}
	
	@Override
	public final void onError(int code, String message) {
		// The error is stored in upLogMap before tracking so the request report carries it. The
		// keys stay in the shared map until a later successful load.
		adWrapper.upLogMap.put("errcode", code);
		adWrapper.upLogMap.put("errmsg", message);
		AdRequester.trackUrl(adWrapper.upLogMap, adWrapper.getSdkAdInfo().requestTrackUrl);
		if (listenerHolder != null) {
			listenerHolder.postError(code, message, 0);
		}
	}
	
	@Override
	public final void onFeedAdLoad(List<TTFeedAd> list) {
		// Clearing the keys before tracking keeps an earlier failed load's error out of this
		// success report.
		adWrapper.upLogMap.remove("errcode");
		adWrapper.upLogMap.remove("errmsg");
		AdRequester.trackUrl(adWrapper.upLogMap, adWrapper.getSdkAdInfo().requestTrackUrl);
		// The request is tracked even when no list or listener is present, and then nothing is
		// delivered; an empty list still produces an onAdLoaded call with an empty list.
		if (list == null || adListener == null) {
			return;
		}
		List<MobNativeAd> mobNativeAds = new ArrayList<>();
		for (TTFeedAd ttFeedAd : list) {
			mobNativeAds.add(new CSJAdDataAdapter(adWrapper, ttFeedAd));
		}
		adListener.onAdLoaded(mobNativeAds);
	}
}
