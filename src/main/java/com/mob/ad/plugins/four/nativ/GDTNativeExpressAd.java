/*
 * Exposes one NativeExpressADView through the NativeExpressAd interface. Title, description,
 * pattern type and ECPM are read from the view's bound data on each call rather than cached. It
 * also holds the interaction listener that GdtNativeExpressListener calls on click, and the media
 * listener given by the caller.
 */
package com.mob.ad.plugins.four.nativ;

import android.view.View;

import com.mob.adsdk.nativ.express.ExpressAdInteractionListener;
import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.mob.adsdk.nativ.express.NativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 
 * 广点通原生模版广告
 */
public class GDTNativeExpressAd implements NativeExpressAd {

	private ExpressAdInteractionListener interactionListener;
	private NativeExpressADView adView;
	private ExpressAdMediaListener mediaListener;

	public GDTNativeExpressAd(NativeExpressADView adView) {
		this.adView = adView;
	}

	@Override
	public View getExpressAdView() {
		return adView;
	}

	/**
	 * 广告类型
	 */
	@Override
	public int getAdPatternType() {
		// getBoundData is called each time, so values follow whatever data the view currently
		// holds.
		return adView.getBoundData().getAdPatternType();
	}

	@Override
	public void destroy() {
		adView.destroy();
	}

	@Override
	public String getTitle() {
		return adView.getBoundData().getTitle();
	}

	@Override
	public String getDesc() {
		return adView.getBoundData().getDesc();
	}

	@Override
	public void setInteractionListener(ExpressAdInteractionListener interactionListener) {
		this.interactionListener = interactionListener;
	}

	@Override
	public ExpressAdInteractionListener getInteractionListener() {
		return interactionListener;
	}

	@Override
	public void setExpressAdMediaListener(ExpressAdMediaListener mediaListener) {
		// The listener is always stored, but it is only attached to the view when the pattern type
		// is 2; for other types it is kept without receiving video events.
		this.mediaListener = mediaListener;
		//广告类型为2时设置视频监听
		if (adView.getBoundData().getAdPatternType() == 2) {
			adView.setMediaListener(new NativeExpressMediaListenerAdapter(this.mediaListener));
		}
	}

	@Override
	public ExpressAdMediaListener getExpressAdMediaListener() {
		return mediaListener;
	}

	@Override
	public int getECPM() {
		return adView.getBoundData().getECPM();
	}

	@Override
	public void render() {
		adView.render();
	}
}
