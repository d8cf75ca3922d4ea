/*
 * Handles NativeExpressAD callbacks for one GdtNativeExpressDelegate. It keeps the current view
 * and its GDTNativeExpressAd wrapper, named shadow, across loads and destroys the old view when a
 * new list arrives. Load, render failure, exposure, click and no-ad each write into the delegate's
 * upLogMap and track against an SdkAdInfo URL list. Overlay and leave-app events only log.
 */
package com.mob.ad.plugins.four.nativ;

import com.mob.ad.plugins.four.tracking.AdInfoReporter;
import com.mob.ad.plugins.four.tracking.ClickInfoExtractor;
import com.mob.ad.plugins.four.tracking.ErrorCodeMapper;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.MobAdLogger;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;

public final class GdtNativeExpressListener implements NativeExpressAD.NativeExpressADListener {
	private GDTNativeExpressAd shadow;
	private MobErrorCallback<NativeExpressAdListener> errorCallbackHolder;
	private GdtNativeExpressDelegate nativeExpressAdDelegate;
	private NativeExpressAdListener adListener;
	private NativeExpressADView adView;

	public GdtNativeExpressListener(GdtNativeExpressDelegate nativeExpressAdDelegate, MobErrorCallback<NativeExpressAdListener> callbackHolder) {
		this.errorCallbackHolder = callbackHolder;
		this.adListener = callbackHolder.getTarget();
		this.nativeExpressAdDelegate = nativeExpressAdDelegate;
	}

	/**
	 * 模板广告加载成功
	 *
	 * @param ads 模板广告View的数组
	 */
	@Override
	public final void onADLoaded(List<NativeExpressADView> ads) {
		/**
		 * 这里只拿第一条广告做实例
		 */
		if (adView != null) {
			// The view from a previous load is destroyed before the new list is examined.
			adView.destroy();
		}
		// Only the first view is used; for a list of three, the first is wrapped and the other two
		// are left untouched.
		if (ads != null && ads.size() > 0) {
			adView = ads.get(0);
			shadow = new GDTNativeExpressAd(adView);
			nativeExpressAdDelegate.upLogMap.remove("errcode");
			nativeExpressAdDelegate.upLogMap.remove("errmsg");
			// The caller gets the wrapper first; ECPM is then added so the load tracking carries
			// it.
			adListener.onAdLoaded(shadow);
			nativeExpressAdDelegate.upLogMap.put("ecpm", shadow.getECPM());
			AdRequester.trackUrl(nativeExpressAdDelegate.upLogMap, nativeExpressAdDelegate.getSdkAdInfo().loadTrackUrls);
		} else {
			// A null or empty list is reported as a load with a null ad and tracked as error 5004.
			adListener.onAdLoaded(null);
			nativeExpressAdDelegate.upLogMap.put("errcode", 5004);
			nativeExpressAdDelegate.upLogMap.put("errmsg", "未适配到合适的广告");
			AdRequester.trackUrl(nativeExpressAdDelegate.upLogMap, nativeExpressAdDelegate.getSdkAdInfo().loadTrackUrls);
		}
	}

	/**
	 * 渲染失败
	 */
	@Override
	public final void onRenderFail(NativeExpressADView nativeExpressADView) {
		// A copy is used so the render error fields never enter the shared map and never reach
		// later exposure or click tracking.
		HashMap<String, Object> upLogMap = new HashMap<String, Object>();
		upLogMap.putAll(nativeExpressAdDelegate.upLogMap);
		upLogMap.put("errcode", 212);
		upLogMap.put("errmsg", "原生模版渲染失败");
		AdRequester.trackUrl(upLogMap, nativeExpressAdDelegate.getSdkAdInfo().loadTrackUrls);
		adListener.onRenderFail();
	}

	/**
	 * 渲染成功
	 */
	@Override
	public final void onRenderSuccess(NativeExpressADView nativeExpressADView) {
		adListener.onRenderSuccess();
	}

	/**
	 * 广告曝光
	 */
	@Override
	public final void onADExposure(NativeExpressADView nativeExpressADView) {
		// View info is added before the exposure URLs are tracked; the report afterwards uses type
		// 8.
		AdViewUtils.putViewInfo(nativeExpressADView, nativeExpressAdDelegate.upLogMap);
		AdRequester.trackUrl(nativeExpressAdDelegate.upLogMap, nativeExpressAdDelegate.getSdkAdInfo().exposureTrackUrls);
		adListener.onAdExposure();
		AdInfoReporter.getInstance().reportAdInfo(nativeExpressAdDelegate.upLogMap, nativeExpressADView, 8);
	}


	/**
	 * 广告被点击
	 */
	@Override
	public final void onADClicked(NativeExpressADView nativeExpressADView) {
		// View info and the click callback depend on a wrapper existing, but click data and click
		// tracking run either way.
		if (shadow != null) {
			AdViewUtils.putViewInfo(nativeExpressADView, nativeExpressAdDelegate.upLogMap);
			if(shadow.getInteractionListener()!=null) {
				shadow.getInteractionListener().onAdClicked();
			}
		}
		ClickInfoExtractor.getInstance().collectClickData(nativeExpressADView, nativeExpressAdDelegate.upLogMap);
		AdRequester.trackUrl(nativeExpressAdDelegate.upLogMap, nativeExpressAdDelegate.getSdkAdInfo().clickTrackUrls);
	}

	/**
	 * 广告关闭
	 */
	@Override
	public final void onADClosed(NativeExpressADView nativeExpressADView) {
		adListener.onAdClosed();
	}

	/**
	 * 广告离开当前app
	 */
	@Override
	public final void onADLeftApplication(NativeExpressADView nativeExpressADView) {
		MobAdLogger.d("onADLeftApplication");
	}

	/**
	 * 广告打开浮层
	 */
	@Override
	public final void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
		MobAdLogger.d("onADOpenOverlay");
	}

	/**
	 * 广告关闭浮层
	 */
	@Override
	public final void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
		MobAdLogger.d("onADCloseOverlay");
	}

	/**
	 * 广告请求失败
	 *
	 * @param adError AdError对象
	 */
	@Override
	public final void onNoAD(AdError adError) {
		// The mapped code goes into the shared map and stays there until the next successful load
		// removes it; the raw code is posted with flag 0.
		nativeExpressAdDelegate.upLogMap.put("errcode", ErrorCodeMapper.mapErrorCode(adError.getErrorCode(),adError.getErrorMsg()));
		nativeExpressAdDelegate.upLogMap.put("errmsg", adError.getErrorMsg());
		AdRequester.trackUrl(nativeExpressAdDelegate.upLogMap, nativeExpressAdDelegate.getSdkAdInfo().loadTrackUrls);
		if (errorCallbackHolder != null) {
			errorCallbackHolder.postError(adError.getErrorCode(), adError.getErrorMsg(), 0);
		}
	}

}
