/*
 * Loads one express banner ad from the ad network and connects it to the app's listener. The
 * constructor creates the SDK loader, the tracking parameter map and the BannerAdEventRelay that
 * receives every SDK callback. loadAd records a start time and sends a one-ad request, with the
 * requested size, to that relay. setNext and getNext link this delegate into a chain.
 */
package com.mob.ad.plugins.five.banner;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mob.ad.plugins.five.common.AdxInfo;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class MobBannerAd implements BannerAdDelegate, DelegateChain,
		PublicMethodKeeper {
	private TTAdNative adNative;
	private BannerAdEventRelay relay;
	private String codeId;
	private DelegateChain next;
	private Activity activity;
	private SdkAdInfo sdkAdInfo;
	private MobADSize adSize;

	/**
	 * Public because the relay reads and changes it: it adds error keys, removes them again and
	 * tracks URLs with it.
	 */
	public  HashMap<String, Object> upLogMap;

	public MobBannerAd(Activity activity, MobADSize mobADSize,
			SdkAdInfo sdkAdInfo, BannerAdListener callback) {
		this.activity = activity;
		this.sdkAdInfo = sdkAdInfo;
		this.adSize = mobADSize;
		// 获取穿山甲Adn
		adNative = TTAdSdk.getAdManager().createAdNative(activity);
		codeId = sdkAdInfo.codeId;

		upLogMap = AdRequester.buildAdParams(sdkAdInfo);
		upLogMap.put("sdk_ver", AdxInfo.getAdxVer());

		// The relay gets this delegate so it can reach upLogMap and getSdkAdInfo. The app's
		// listener is wrapped in a MobErrorCallback bound to this delegate.
		relay = new BannerAdEventRelay(activity, MobBannerAd.this,
				new MobErrorCallback<BannerAdListener>(this, callback));


	}

	@Override
	public void loadAd() {
		// Written into the same map the relay later sends with its load tracking, on every loadAd
		// call.
		AdRequester.putStartTimestamp(upLogMap);
		float expressViewWidth;
		// A width of zero or less falls back to 600 and a height of zero or less to 0. For
		// example, a 0x0 size requests 600x0.
		if (adSize.getWidth() > 0) {
			expressViewWidth = adSize.getWidth();
		} else {
			expressViewWidth = 600; //默认值
		}
		float expressViewHeight;
		if (adSize.getHeight() > 0) {
			expressViewHeight = adSize.getHeight();
		} else {
			expressViewHeight = 0;
		}

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(600, 257)
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
				//期望模板广告view的size
				.build();
		// The result arrives in the relay's onError or onNativeExpressAdLoad.
		adNative.loadBannerExpressAd(adSlot, relay);
	}

	@Override
	public void destroy() {
		if (relay != null) {
			relay.destroy2();
		}
	}

	/**
	 * Called by the relay when it builds the CSJBannerAd wrapper.
	 */
	public BannerAdEventRelay getBannerAdListener() {
		return relay;
	}

	@Override
	public void setNext(DelegateChain next) {
		this.next = next;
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
