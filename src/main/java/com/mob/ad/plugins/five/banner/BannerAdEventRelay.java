/*
 * Relays the ad network's banner load, render, show and click callbacks to the app's
 * BannerAdListener, and reports each stage to tracking URLs through the owner's shared upLogMap.
 * MobBannerAd passes this relay to loadBannerExpressAd. onNativeExpressAdLoad wraps the first ad
 * in a CSJBannerAd and starts rendering, and onRenderSuccess later hands that wrapper to the
 * listener. Load errors, an empty result and render failures go to the MobErrorCallback. The
 * bannerAd field set on load is read by the show, click, dislike and destroy handlers.
 */
package com.mob.ad.plugins.five.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.List;

/**
 * 橫幅广告回调接口
 */
public final class BannerAdEventRelay implements TTAdNative.NativeExpressAdListener
		, TTNativeExpressAd.ExpressAdInteractionListener {
	private Activity activity;
	private CSJBannerAd bannerAd;
	private BannerAdListener listener;
	private MobBannerAd owner;
	private MobErrorCallback adCallback;


	public BannerAdEventRelay(Activity activity, MobBannerAd owner,
			MobErrorCallback<BannerAdListener> callback) {
		this.activity = activity;
		this.owner = owner;
		this.adCallback = callback;
		// The listener is read from the callback once here, so the callback passed in must not be
		// null.
		listener = callback.getTarget();
	}

	// 请求广告结果监听
	@Override
	public final void onError(int code, String message) {

		// These keys stay in the shared map until a later successful load removes them.
		owner.upLogMap.put("errcode", code);
		owner.upLogMap.put("errmsg", message);
		AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().loadTrackUrl);

		if (adCallback != null) {
			adCallback.postError(code, message, 0);
		}

	}

	// 请求广告结果监听
	@Override
	public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

		// Only the first ad is used, even if the SDK returns more. Clearing the error keys keeps a
		// previous failure out of this success report.
		if (ads != null && ads.size() > 0) {
			owner.upLogMap.remove("errcode");
			owner.upLogMap.remove("errmsg");
			AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().loadTrackUrl);

			TTNativeExpressAd ad = ads.get(0);
			// The app is not notified here; the wrapper reaches the listener only from
			// onRenderSuccess.
			ad.render(); // 渲染网络请求到的模版view
			// owner.getBannerAdListener() returns this same relay, so the wrapper is tied back to
			// it.
			bannerAd = new CSJBannerAd(owner.getSdkAdInfo(),ad,owner
					.getBannerAdListener());
			ad.setDislikeCallback(activity, new TTAdDislike
					.DislikeInteractionCallback() {
				@Override
				public void onSelected(int i, String s) {
					// Choosing a dislike reason hides the banner view and reports a close;
					// cancelling does nothing.
					if (bannerAd.getAdView() != null) {
						bannerAd.getAdView().setVisibility(View.GONE);
					}

					if (listener != null) {
						listener.onAdClosed();
					}
				}

				@Override
				public void onCancel() {

				}
			});
		} else {
			// A null or empty list is reported as code -1, both to the error callback and to the
			// load tracking URL.
			if (adCallback != null) {
				adCallback.postError(-1, "没有广告", 0);
			}

			// These error keys remain in the shared map until a later successful load removes
			// them.
			owner.upLogMap.put("errcode", -1);
			owner.upLogMap.put("errmsg", "没有广告");
			AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().loadTrackUrl);
		}

	}

	@Override
	public final void onAdClicked(View view, int type) {

		if (bannerAd != null) {
			// The view's info is written into the map before the click URL is tracked, so the
			// click report carries it.
			AdViewUtils.putViewInfo(bannerAd.getAdView(), owner.upLogMap);
		}
		AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().clickTrackUrl);

		if (bannerAd.getInteractionListener() != null) {
			bannerAd.getInteractionListener().onAdClicked();
		}
	}

	@Override
	public final void onAdShow(View view, int type) {

		if (bannerAd != null) {
			AdViewUtils.putViewInfo(bannerAd.getAdView(), owner.upLogMap);
		}

		AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo()
				.showTrackUrl);

		if (listener != null) {
			listener.onAdExposure();
		}
		
		// Exposure is reported with type 1 for banners; the draw feed relay uses 4.
		if (bannerAd != null) {
			AdReporter.getInstance();
			AdReporter.reportExposure(bannerAd.getTtBannerAd(), 1);
		}
	}

	@Override
	public final void onRenderFail(View view, String msg, int code) {
		if (adCallback != null) {
			adCallback.postError(code, msg, 0);
		}
	}

	@Override
	public final void onRenderSuccess(View view, float width, float height) {
		if (listener != null) {
			// The listener gets the wrapper only after rendering has finished.
			listener.onLoaded(bannerAd);
		}
	}


	/**
	 * Destroys the underlying SDK ad; does nothing if no ad was loaded.
	 */
	public final void destroy2() {
		if (bannerAd != null && bannerAd.getTtBannerAd() != null) {
			bannerAd.getTtBannerAd().destroy();
		}
	}

}
