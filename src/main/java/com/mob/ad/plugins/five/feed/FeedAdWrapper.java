/*
 * Starts a feed ad request for one ad slot and acts as this request's link in a delegate chain.
 * The constructor builds the report map from the ad info and adds the SDK version. loadAd stamps
 * the start time into that map and asks the SDK for feed ads, with FeedLoadListener receiving the
 * result. The load listener, the interaction listener and each adapter read and write this same
 * map, so keys such as the error fields persist between calls on one wrapper.
 */
package com.mob.ad.plugins.five.feed;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class FeedAdWrapper implements DelegateChain, NativeAdDelegate, PublicMethodKeeper {
	
	private TTAdNative adNative;
	
	private Activity activity;
	private SdkAdInfo sdkAdInfo;
	/**
	 * Wraps the caller's listener so that load errors are delivered through postError;
	 * getAdListener returns the wrapped target.
	 */
	private MobErrorCallback<NativeAdListener> adListenerHolder;
	public HashMap<String, Object> upLogMap;
	
	public FeedAdWrapper(Activity activity, SdkAdInfo sdkAdInfo, NativeAdListener adListener) {
		this.activity = activity;
		adNative = TTAdSdk.getAdManager().createAdNative(activity);
		this.sdkAdInfo = sdkAdInfo;
		adListenerHolder = new MobErrorCallback<>(this, adListener);
		upLogMap = AdRequester.buildAdParams(sdkAdInfo);
		upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
	}
	
	@Override
	public void loadAd() {
		// Each call overwrites the start time in the shared map, so a repeated load reports its
		// own start rather than the first one.
		AdRequester.putStartTimestamp(upLogMap);
		// Asks for one ad with a 640 by 320 accepted image size, with deep links enabled.
		AdSlot adSlot = new AdSlot.Builder()
		 .setCodeId(sdkAdInfo.codeId)
		 .setSupportDeepLink(true)
		 .setImageAcceptedSize(640, 320)
		 .setAdCount(1)
		 .build();
		adNative.loadFeedAd(adSlot, new FeedLoadListener(this, adListenerHolder));
	}
	
	public NativeAdListener getAdListener() {
		return adListenerHolder.getTarget();
	}
	
	private DelegateChain next;
	
	@Override
	public void setNext(DelegateChain delegateChain) {
		next = delegateChain;
	}
	
	@Override
	public DelegateChain getNext() {
		return next;
	}
	
	@Override
	public SdkAdInfo getSdkAdInfo() {
		return sdkAdInfo;
	}
	
	@Override
	public Activity getActivity() {
		return activity;
	}
}
