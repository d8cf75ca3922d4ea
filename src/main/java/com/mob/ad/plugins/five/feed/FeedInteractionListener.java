/*
 * Turns click and show callbacks for a bound feed ad into tracking requests and listener calls.
 * Each event first writes the container's view info into the wrapper's shared report map and then
 * tracks the matching URL from the ad info, so the report carries the view state at that moment.
 */
package com.mob.ad.plugins.five.feed;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.utils.AdViewUtils;

public final class FeedInteractionListener implements TTNativeAd.AdInteractionListener {
	private CSJAdDataAdapter adapter;
	private AdInteractionListener listener;
	
	public FeedInteractionListener(CSJAdDataAdapter adapter, AdInteractionListener listener) {
		this.adapter = adapter;
		this.listener = listener;
	}
	
	@Override
	public final void onAdClicked(View view, TTNativeAd ad) {
		// Both click callbacks do identical work, so an ordinary click and a creative click are
		// each tracked and forwarded as onAdClicked.
		AdViewUtils.putViewInfo(adapter.adContainer, adapter.getAdWrapper().upLogMap);
		AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().clickTrackUrl);
		if (listener != null) {
			listener.onAdClicked();
		}
	}
	
	@Override
	public final void onAdCreativeClick(View view, TTNativeAd ad) {
		AdViewUtils.putViewInfo(adapter.adContainer, adapter.getAdWrapper().upLogMap);
		AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().clickTrackUrl);
		if (listener != null) {
			listener.onAdClicked();
		}
	}
	
	@Override
	public final void onAdShow(TTNativeAd ad) {
		AdViewUtils.putViewInfo(adapter.adContainer, adapter.getAdWrapper().upLogMap);
		AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().showTrackUrl);
		// Exposure goes to the load listener held by the adapter, not to the interaction listener
		// passed at bind time; that listener only receives clicks.
		if (adapter.getAdListener() != null) {
			adapter.getAdListener().onAdExposure();
		}
		if (adapter != null) {
			// Reports the SDK ad object with code 9; the full-screen path uses code 5 for its show
			// event.
			AdReporter.getInstance().report(adapter.getTtFeedAd(), 9);
		}
	}
}
