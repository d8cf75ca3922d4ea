/*
 * Forwards the SDK's NativeExpressMediaListener events to the ExpressAdMediaListener set through
 * GDTNativeExpressAd for video ads. Some events go to differently named methods: loading to
 * onVideoLoaded, ready to onVideoResume with the duration dropped, and complete to
 * onVideoCompleted. Cached, init and page open and close do nothing.
 */
package com.mob.ad.plugins.four.nativ;

import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

public final class NativeExpressMediaListenerAdapter implements NativeExpressMediaListener {

	private ExpressAdMediaListener expressAdMediaListener;

	public NativeExpressMediaListenerAdapter(ExpressAdMediaListener expressAdMediaListener) {
		this.expressAdMediaListener = expressAdMediaListener;
	}

	/**
	 * 视频开始加载
	 */
	@Override
	public final void onVideoLoading(NativeExpressADView adView) {
		// Forwarded without a null check, so the adapter expects a listener to have been given.
		expressAdMediaListener.onVideoLoaded();
	}

	/**
	 * 视频加载成功
	 */
	@Override
	public final void onVideoReady(NativeExpressADView adView, long videoDuration) {
		expressAdMediaListener.onVideoResume();
	}

	/**
	 * 视频开始播放
	 */
	@Override
	public final void onVideoStart(NativeExpressADView adView) {
		expressAdMediaListener.onVideoStart();
	}

	/**
	 * 视频暂停
	 */
	@Override
	public final void onVideoPause(NativeExpressADView adView) {
		expressAdMediaListener.onVideoPause();
	}

	/**
	 * 视频播放完成
	 */
	@Override
	public final void onVideoComplete(NativeExpressADView adView) {
		expressAdMediaListener.onVideoCompleted();
	}

	/**
	 * 视频播放出错
	 */
	@Override
	public final void onVideoError(NativeExpressADView adView, AdError adError) {
		// The SDK error is split into code and message, as in the interstitial adapter.
		expressAdMediaListener.onVideoError(adError.getErrorCode(), adError.getErrorMsg());
	}

	/**
	 * 视频缓存完成
	 */
	@Override
	public final void onVideoCached(NativeExpressADView adView) {

	}

	@Override
	public final void onVideoInit(NativeExpressADView adView) {
	}

	@Override
	public final void onVideoPageClose(NativeExpressADView adView) {
	}

	@Override
	public final void onVideoPageOpen(NativeExpressADView adView) {
	}

}
