/*
 * Connects banner callbacks from the Mobile Ads SDK to the app's BannerAdListener and to tracking.
 * Each load result, exposure and click is reported by posting the wrapper's shared upLogMap to a
 * track URL taken from its SdkAdInfo. BannerAdWrapper creates one adapter and registers it on its
 * AdView, so load outcomes arrive here after loadAd. A successful load builds the GGBannerAd that
 * later click handling depends on.
 */
package com.mob.ad.plugins.twentytwo.banner;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

public final class BannerAdListenerAdapter extends AdListener {
   private BannerAdListener listener;
   private BannerAdWrapper wrapper;
   private GGBannerAd bannerAd;
   private MobErrorCallback callback;

   /**
    * The app listener is read once from the error callback, so a callback with a null target
    * leaves listener null and every app notification is skipped.
    */
   public BannerAdListenerAdapter(BannerAdWrapper wrapper, MobErrorCallback<BannerAdListener> callback) {
      this.callback= callback;
      this.wrapper= wrapper;
      listener= callback.getTarget();
   }

   @Override
   public final void onAdClosed() {
      if(listener != null) listener.onAdClosed();
   }

   @Override
   public final void onAdFailedToLoad(int i) {
      // On failure the AdView is destroyed first. Then the error code and its message are written
      // into upLogMap, so the load track URL reports the failure before the app is told through
      // the error callback.
      if(wrapper != null) wrapper.destroy();

      wrapper.upLogMap.put("errcode", i);
      wrapper.upLogMap.put("errmsg", AdxSdk.errMsg(i));
      AdRequester.trackUrl(wrapper.upLogMap, wrapper.getSdkAdInfo().loadTrackUrl);

      if(callback != null) callback.postError(i, AdxSdk.errMsg(i), 0);
   }

   @Override
   public final void onAdImpression() {
   }

   @Override
   public final void onAdLoaded() {
      // Error keys left in the shared map by an earlier failed attempt are removed, so this load
      // report describes a success.
      wrapper.upLogMap.remove("errcode");
      wrapper.upLogMap.remove("errmsg");
      AdRequester.trackUrl(wrapper.upLogMap, wrapper.getSdkAdInfo().loadTrackUrl);
      // The ad view is detached from its parent, which is the container loadAd added it to, so the
      // app can place it itself after onLoaded.
      bannerAd= new GGBannerAd(wrapper.getAdView());
      if(bannerAd.getAdView() != null && bannerAd.getAdView().getParent() != null)
         ((ViewGroup) bannerAd.getAdView().getParent()).removeView(bannerAd.getAdView());

      if(listener != null) listener.onLoaded(bannerAd);
      if(bannerAd != null) AdViewUtils.putViewInfo(bannerAd.getAdView(), wrapper.upLogMap);

      // Exposure is reported right after load rather than from onAdImpression, which does nothing.
      AdRequester.trackUrl(wrapper.upLogMap, wrapper.getSdkAdInfo().exposureTrackUrl);
      if(listener != null) listener.onAdExposure();
   }

   @Override
   public final void onAdOpened() {
      // Clicks are tracked here because onAdClicked is empty. Before a successful load bannerAd is
      // null and the click is neither tracked nor forwarded.
      if(bannerAd != null) {
         AdViewUtils.putViewInfo(bannerAd.getAdView(), wrapper.upLogMap);
         AdRequester.trackUrl(wrapper.upLogMap, wrapper.getSdkAdInfo().clickTrackUrl);
      }

      if(bannerAd != null && bannerAd.getInteractionListener() != null) {
         bannerAd.getInteractionListener().onAdClicked();
      }
   }

   @Override
   public final void onAdClicked() {
   }
}
