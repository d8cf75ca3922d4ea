/*
 * Wraps one loaded express feed ad from the TTAdSdk for the adsdk interfaces. Callers get a
 * placeholder View from getExpressAdView. Once the SDK has rendered, CSJNativeExpressAdListener
 * uses getParent and getExpressAd to put the rendered view in the placeholder's place. The SDK
 * ad's interaction events go to that listener, which reads the interaction listener stored here.
 */
package com.mob.ad.plugins.five.nativ;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.nativ.express.ExpressAdInteractionListener;
import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.mob.adsdk.nativ.express.NativeExpressAd;

public class CSJNativeExpressAd implements NativeExpressAd {
	private TTNativeExpressAd expressAd;
	private CSJNativeExpressAdListener listener;
	private ExpressAdInteractionListener interactionListener;
	private SdkAdInfo sdkAdInfo;
	private View expressAdView;
	public CSJNativeExpressAd(SdkAdInfo sdkAdInfo, TTNativeExpressAd expressAd, CSJNativeExpressAdListener listener) {
		this.sdkAdInfo = sdkAdInfo;
		this.expressAd = expressAd;
		this.listener = listener;
		// Placeholder view, swapped for the rendered ad view once rendering succeeds
		expressAdView = new View(expressAd.getExpressAdView().getContext());
		if (expressAd != null) {
			expressAd.setExpressInteractionListener(this.listener);
		}
	}

	/**
	 * No price, pattern, title or description is read from the SDK; these getters return fixed
	 * values.
	 */
	@Override
	public int getECPM() {
		return -1;
	}

	@Override
	public int getAdPatternType() {
		return 0;
	}

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public String getDesc() {
		return "";
	}

	@Override
	public View getExpressAdView() {
		// Returns the placeholder even after the swap, because expressAdView is only assigned in
		// the constructor.
		return expressAdView != null ? expressAdView : null;
	}

	@Override
	public void destroy() {
        expressAd.destroy();
	}

	@Override
	public void setInteractionListener(ExpressAdInteractionListener l) {
		this.interactionListener = l;
	}

	@Override
	public ExpressAdInteractionListener getInteractionListener() {
		return interactionListener;
	}

	/**
	 * Media events are not forwarded, and the getter below returns null.
	 */
	@Override
	public void setExpressAdMediaListener(ExpressAdMediaListener l) {

	}

	@Override
	public ExpressAdMediaListener getExpressAdMediaListener() {
		return null;
	}

	@Override
	public void render() {
		expressAd.render();

	}

	public SdkAdInfo getSdkAdInfo() {
		return sdkAdInfo;
	}

	public TTNativeExpressAd getExpressAd() {
		return expressAd;
	}

	/**
	 * Null until the caller adds the placeholder to a ViewGroup, and null again after the swap
	 * removes it. While it is null, the render swap is skipped.
	 */
	public ViewGroup getParent() {
		return (ViewGroup) (expressAdView.getParent() != null ? (ViewGroup) expressAdView.getParent() : null);
	}
}
