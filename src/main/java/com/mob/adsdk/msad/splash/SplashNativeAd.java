/*
 * Holds one ad slot together with the interaction listener, the bound container view and the
 * countdown timer. bind must come before show: show adds the bound view to the slot's adContainer
 * and starts the timer, and does nothing if no view is bound.
 */
package com.mob.adsdk.msad.splash;

import android.os.CountDownTimer;
import android.view.View;

import com.mob.adsdk.msad.NativeAd;
import com.mob.adsdk.service.AdSlotInfo;
import com.mob.adsdk.splash.SplashInteractionListener;

public final class SplashNativeAd implements NativeAd {
	private AdSlotInfo adSlot;
	private SplashInteractionListener interactionListener;
	private View adView;
	private CountDownTimer timer;

	public SplashNativeAd(AdSlotInfo adSlot) {
		this.adSlot = adSlot;
	}

	@Override
	public final View getAdView() {
		return this.adSlot.adContainer;
	}

	public final void setInteractionListener(SplashInteractionListener interactionListener) {
		this.interactionListener = interactionListener;
	}

	@Override
	public int getInteractionType() {
		return this.adSlot.adData.interactionType;
	}

	public final SplashInteractionListener getInteractionListener() {
		return this.interactionListener;
	}

	public final void bind(View view, CountDownTimer countDownTimer) {
		this.adView = view;
		this.timer = countDownTimer;
	}

	public final void show() {
		if (this.adView != null) {
			this.adSlot.adContainer.addView(this.adView);
			// The view is still attached when the timer is null.
			if (this.timer != null) {
				this.timer.start();
			}
		}

	}

	@Override
	public final AdSlotInfo getAdSlot() {
		return this.adSlot;
	}

}
