/*
 * Connects a splash ad to the public SplashAdListener and to tracking. notifyLoaded wraps the
 * SplashNativeAd in a SplashAd and stores it, and the later report methods read that stored ad,
 * its slot URLs and the shared params map. reportVideoStart must come before reportVideoEnd,
 * because the end report measures its duration from the start time that reportVideoStart saves.
 */
package com.mob.adsdk.msad.splash;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.mob.adsdk.bridge.AdCache;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdClickReporter;
import com.mob.adsdk.service.AdEventReporter;
import com.mob.adsdk.splash.SplashAd;
import com.mob.adsdk.splash.SplashAdListener;
import com.mob.adsdk.splash.SplashInteractionListener;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.HashMap;

public final class SplashAdDispatcher {
	/**
	 * Tracking parameters. putSlotParams and notifyError write into this map, and the exposure,
	 * click and error reports send it.
	 */
	private HashMap<String, Object> params;
	private SplashAdListener listener;
	private SplashNativeAd nativeAd;
	private long videoStartTime;
	private String posId;

	public SplashAdDispatcher(HashMap<String, Object> params, SplashAdListener listener, String posId) {
		this.params = params;
		this.listener = listener;
		this.posId = posId;
	}

	/**
	 * Does nothing when no params map was supplied. The slot id is stored under two keys.
	 */
	public final void putSlotParams(String appId, String slotId) {
		if (this.params != null) {
			this.params.put("appid", appId);
			this.params.put("slot_id", slotId);
			this.params.put("mob_slot_id", slotId);
		}

	}

	public final void notifyLoaded(SplashNativeAd ad) {
		nativeAd = ad;

		// Both showAd overloads call ad.show(), which attaches the bound view to the slot's own
		// container. getExpireTimestamp reports 0.
		SplashAd splashAd = new SplashAd() {
			@Override
			public View getAdView() {
				return ad.getAdView();
			}

			@Override
			public void showAd() {
				ad.show();
			}

			@Override
			public void showAd(ViewGroup container) {
				ad.show();
			}

			@Override
			public void setInteractionListener(SplashInteractionListener listener) {
				ad.setInteractionListener(listener);
			}

			@Override
			public SplashInteractionListener getInteractionListener() {
				return ad.getInteractionListener();
			}

			@Override
			public long getExpireTimestamp() {
				return 0;
			}
		};

		// The listener gets the SplashAd before the ad is shown, so with autoShow off the host
		// decides when to call showAd.
		this.listener.onLoaded(splashAd);
		AdCache.setCreativeType(ad.getAdSlot().adData.creativeType);
	}

	/**
	 * notifyLoaded must have run first, because the ad view and the exposure URLs come from the
	 * stored nativeAd.
	 */
	public final void reportExposure() {
		AdViewUtils.trackExposure(nativeAd.getAdView(), params);
		nativeAd.getAdView().getContext();
		AdRequester.trackUrls(nativeAd.getAdSlot().adData.exposureUrls, nativeAd.getAdSlot().touchInfo, null, 0L, params);
		listener.onAdExposure();
	}

	public final void notifyClosed() {
		listener.onAdClosed();
	}

	public final void reportVideoEnd(SplashNativeAd nativeAd) {
		// The duration sent is the elapsed-realtime milliseconds since reportVideoStart. For
		// example, a start at 10,000 and an end at 15,000 gives 5,000.
		AdEventReporter.reportEvent(nativeAd.getAdView().getContext(), nativeAd.getAdSlot().adData.videoEndUrls,
				nativeAd.getAdSlot().reportParams, SystemClock.elapsedRealtime() - this.videoStartTime);
	}

	public final void reportVideoStart(SplashNativeAd nativeAd) {
		this.videoStartTime = SystemClock.elapsedRealtime();
		AdEventReporter.reportEvent(nativeAd.getAdView().getContext(), nativeAd.getAdSlot().adData.videoStartUrls, nativeAd.getAdSlot().reportParams, 0L);
	}

	public final void notifyTick(long millisUntilFinished) {
		if (listener != null) {
			listener.onAdTick(millisUntilFinished);
		}
	}

	public final void notifyError(int code, String msg) {
		// The code and message travel inside params, so the tracked error URL and the listener
		// callback carry the same values.
		this.params.put("errcode", code);
		this.params.put("errmsg", msg);
		AdRequester.trackUrl(params, posId);
		listener.onError(code, msg);
	}

	public final void reportClick() {
		AdViewUtils.trackClick(nativeAd.getAdView().getContext(), this.params);
		if (this.nativeAd.getInteractionListener() != null) {
			this.nativeAd.getInteractionListener().onAdClicked();
		}
		AdClickReporter.reportClick(nativeAd);
	}
}
