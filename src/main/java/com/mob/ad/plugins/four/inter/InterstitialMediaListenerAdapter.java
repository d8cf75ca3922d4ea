/*
 * Adapts the SDK's UnifiedInterstitialMediaListener to the caller's InterstitialAdMediaListener;
 * GdtInterstitialDelegate.setMediaListener installs it for video ads. Each forwarded event checks
 * the wrapped listener for null first. Init and custom page open and close have no counterpart and
 * do nothing.
 */
package com.mob.ad.plugins.four.inter;

import com.mob.adsdk.interstitial.InterstitialAdMediaListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public final class InterstitialMediaListenerAdapter implements UnifiedInterstitialMediaListener {

	private InterstitialAdMediaListener interstitialAdMediaListener;

	public InterstitialMediaListenerAdapter(InterstitialAdMediaListener interstitialAdMediaListener) {
		this.interstitialAdMediaListener = interstitialAdMediaListener;
	}

	/**
	 * 广告播放页面初始化完毕时调用
	 */
	@Override
	public final void onVideoInit() {
	}

	/**
	 * 视频在加载时调用
	 */
	@Override
	public final void onVideoLoading() {
		if (interstitialAdMediaListener != null) {
			interstitialAdMediaListener.onVideoLoading();
		}
	}

	/**
	 * 视频加载完毕准备就绪时调用
	 *
	 * @param videoDuration 视频时长
	 */
	@Override
	public final void onVideoReady(long videoDuration) {
		// The duration is passed on unchanged.
		if (interstitialAdMediaListener != null) {
			interstitialAdMediaListener.onVideoReady(videoDuration);
		}
	}

	/**
	 * 视频开始播放时调用
	 */
	@Override
	public final void onVideoStart() {
		if (interstitialAdMediaListener != null) {
			interstitialAdMediaListener.onVideoStart();
		}
	}

	/**
	 * 视频暂停时调用
	 */
	@Override
	public final void onVideoPause() {
		if (interstitialAdMediaListener != null) {
			interstitialAdMediaListener.onVideoPause();
		}
	}

	/**
	 * 视频播放过程中出现错误时调用
	 *
	 * @param adError 详细错误
	 */
	@Override
	public final void onVideoError(com.qq.e.comm.util.AdError adError) {
		if (interstitialAdMediaListener != null) {
			// The SDK error object is split into its code and message for the caller.
			interstitialAdMediaListener.onVideoError(adError.getErrorCode(), adError.getErrorMsg());
		}
	}

	/**
	 * 当自定义页面开启时调用
	 */
	@Override
	public final void onVideoPageOpen() {
	}

	/**
	 * 当自定义页面关闭时调用
	 */
	@Override
	public final void onVideoPageClose() {
	}

	/**
	 * 视频播放完成后调用
	 */
	@Override
	public final void onVideoComplete() {
		if (interstitialAdMediaListener != null) {
			interstitialAdMediaListener.onVideoComplete();
		}
	}
}
