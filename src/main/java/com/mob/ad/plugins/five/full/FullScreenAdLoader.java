/*
 * Loads a full-screen video ad for one ad slot and serves as this request's link in a delegate
 * chain. The constructor builds the report map with the SDK version and creates one
 * FullScreenVideoListener bound to this loader, reused by every loadAd call. loadAd stamps the
 * start time and requests an ad with the stored orientation. The listener reads and writes
 * upLogMap and reads the ad info through this loader.
 */
package com.mob.ad.plugins.five.full;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.fullscreen.FullScreenAdListener;
import com.mob.adsdk.fullscreen.FullVideoAdDelegate;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

/**
 * <p>Description: 加载广告 </p>
 */
public class FullScreenAdLoader implements DelegateChain, FullVideoAdDelegate, PublicMethodKeeper {
	private Activity activity;
	/**
	 * Holds the SdkAdInfo that supplies the code id and the request, show and click tracking URLs;
	 * getSdkAdInfo returns it.
	 */
	private SdkAdInfo adWrapper;
	
	private TTAdNative adNative;
	
	public HashMap<String, Object> upLogMap;
	
	/**
	 * Passed unchanged to the ad slot on every load.
	 */
	private int orientation;
	
	private TTAdNative.FullScreenVideoAdListener videoAdListener;
	
	public FullScreenAdLoader(Activity activity, SdkAdInfo adWrapper, FullScreenAdListener listener, int orientation) {
		this.activity = activity;
		this.adWrapper = adWrapper;
		this.orientation = orientation;
		adNative = TTAdSdk.getAdManager().createAdNative(activity);
		upLogMap = AdRequester.buildAdParams(adWrapper);
		upLogMap.put("sdk_ver", AdxInfo.getAdxVer());
		// A single listener serves all loads, so each newer load replaces the ad it holds.
		videoAdListener = new FullScreenVideoListener(listener, this);
	}
	
	@Override
	public void loadAd() {
		AdRequester.putStartTimestamp(upLogMap);
		// Asks for a 1080 by 1920 accepted image size, with deep links enabled.
		AdSlot adSlot = new AdSlot.Builder()
		 .setCodeId(adWrapper.codeId)
		 .setSupportDeepLink(true)
		 .setImageAcceptedSize(1080, 1920)
		 .setOrientation(orientation)
		 .build();
		adNative.loadFullScreenVideoAd(adSlot, videoAdListener);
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
		return adWrapper;
	}
	
	@Override
	public Activity getActivity() {
		return activity;
	}
	
}
