/*
 * Builds a NativeExpressAD sized from a MobADSize as one link in a DelegateChain of native-express
 * sources. It shares its public upLogMap with GdtNativeExpressListener, which fills in error,
 * ECPM, view and click fields as callbacks arrive. Download confirmation, video play policy and
 * maximum duration are taken from SdkAdInfo and applied in the constructor, before any load.
 * loadAd stamps the start time and requests a single ad.
 */
package com.mob.ad.plugins.four.nativ;

import android.app.Activity;

import com.mob.ad.plugins.four.tracking.GdtSdkHelper;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressAdDelegate;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;

import java.util.HashMap;

/**
 * 
 * 广点通原生模版广告
 * 
 */
public class GdtNativeExpressDelegate implements DelegateChain, NativeExpressAdDelegate, PublicMethodKeeper {

	private DelegateChain next;
	private SdkAdInfo sdkAdInfo;
	private NativeExpressAD nativeExpressAD;
	private Activity activity;
	/**
	 * 日志上报字段
	 */
	public HashMap<String, Object> upLogMap;

	public GdtNativeExpressDelegate(Activity activity, MobADSize rl, SdkAdInfo sdkAdInfo, NativeExpressAdListener adListener) {
		this.activity = activity;
		this.sdkAdInfo = sdkAdInfo;

		upLogMap = AdRequester.buildAdParams(sdkAdInfo);
		upLogMap.put("sdk_ver", GdtSdkHelper.getAdxVer());
		MobErrorCallback<NativeExpressAdListener> wrapedListener = new MobErrorCallback<NativeExpressAdListener>(this, adListener);
		// As with the interstitial delegate, the appId is passed only when GdtSdkHelper reports no
		// prior init.
		if (GdtSdkHelper.hasInit()) {
			nativeExpressAD = new NativeExpressAD(activity, new ADSize(rl.getWidth(), rl.getHeight()),
					sdkAdInfo.posId, new GdtNativeExpressListener(this, wrapedListener));
		} else {
			nativeExpressAD = new NativeExpressAD(activity, new ADSize(rl.getWidth(), rl.getHeight()),
					sdkAdInfo.appId, sdkAdInfo.posId, new GdtNativeExpressListener(this, wrapedListener));
		}
		// Any nonzero value turns confirmation off; zero leaves the SDK's own policy in place.
		if (sdkAdInfo.skipDownloadConfirm != 0) {
			nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
		}
		nativeExpressAD.setVideoPlayPolicy(sdkAdInfo.videoPlayPolicy);
		nativeExpressAD.setMaxVideoDuration(sdkAdInfo.maxVideoDuration);
	}

	@Override
	public void loadAd() {
		AdRequester.putStartTimestamp(upLogMap);
		// Only one ad is requested, which matches the listener using just the first view it
		// receives.
		nativeExpressAD.loadAD(1);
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
