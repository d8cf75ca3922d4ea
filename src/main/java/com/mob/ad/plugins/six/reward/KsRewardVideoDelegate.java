/*
 * Loads one reward video for a configured position and passes the results to the caller's listener
 * through KsRewardVideoListener. The constructor builds that listener chain and a report parameter
 * map. loadAd then stamps the start time and requests the ad. The listener later writes error
 * fields into the same map and posts it to the report URLs, and KSRewardVideo reads the activity
 * and RewardOption kept here when showing.
 */
package com.mob.ad.plugins.six.reward;

import android.app.Activity;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.protocol.model.AdScene;
import com.mob.ad.plugins.six.config.KsSdkInitializer;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdListener;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class KsRewardVideoDelegate implements DelegateChain, RewardVideoAdDelegate, PublicMethodKeeper {

	private DelegateChain next;
	private Activity activity;
	private SdkAdInfo sdkAdInfo;
	private RewardOption option;
	private IAdRequestManager adManager;
	private IAdRequestManager.RewardVideoAdListener adListener;
	/**
	 * Shared with KsRewardVideoListener, which adds and removes errcode and errmsg on it before
	 * each report, so its contents reflect the latest callback.
	 */
	public HashMap<String, Object> upLogMap;

	public KsRewardVideoDelegate(Activity activity, RewardOption option, SdkAdInfo sdkAdInfo, RewardVideoAdListener listener) {
		this.activity = activity;
		this.sdkAdInfo = sdkAdInfo;
		this.option = option;
		// The caller's listener is wrapped in a MobErrorCallback bound to this delegate, and
		// KsRewardVideoListener reaches the caller's listener through getTarget.
		this.adListener = new KsRewardVideoListener(this, new MobErrorCallback<RewardVideoAdListener>(this, listener));

		adManager = KsAdSDK.getAdManager();
		upLogMap = AdRequester.buildAdParams(sdkAdInfo);
		upLogMap.put("sdk_ver", KsSdkInitializer.getAdxVer());
	}

	@Override
	public void loadAd() {
		AdRequester.putStartTimestamp(upLogMap);
		AdScene scene = new AdScene(Long.valueOf(sdkAdInfo.posId));
		// Only one ad is requested; the listener uses just the first element of the result list.
		scene.adNum = 1;
		adManager.loadRewardVideoAd(scene, adListener);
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

	public RewardOption getOption() {
		return option;
	}
}
