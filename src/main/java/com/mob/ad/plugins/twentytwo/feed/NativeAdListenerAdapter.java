/*
 * Receives native-ad callbacks from the Mobile Ads SDK for a NativeAdWrapper and turns them into
 * app listener calls and track URL reports. The wrapper registers it on its AdLoader both as the
 * unified-ad loaded listener and as the ad listener, so a success arrives through
 * onUnifiedNativeAdLoaded and a failure through onAdFailedToLoad. The data adapter created on
 * success is kept so that later impression and click reports can read its view and its wrapper.
 */
package com.mob.ad.plugins.twentytwo.feed;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdListenerAdapter extends AdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
   private NativeAdListener listener;
   private NativeAdWrapper wrapper;
   private GGNativeAdDataAdapter adapter;
   private MobErrorCallback callback;

   public NativeAdListenerAdapter(NativeAdWrapper wrapper, MobErrorCallback<NativeAdListener> callback) {
      this.wrapper= wrapper;
      this.callback= callback;
      // If the callback's target is null, a success creates no adapter, and later impressions and
      // clicks are dropped.
      listener= callback.getTarget();
   }

   @Override
   public final void onAdClosed() {
      if(listener != null) listener.onAdClosed();
   }

   @Override
   public final void onAdFailedToLoad(int i) {
      // The error code and its message go into the shared map so the load report describes the
      // failure, and then the app is notified through the error callback.
      wrapper.upLogMap.put("errcode", i);
      wrapper.upLogMap.put("errmsg", AdxSdk.errMsg(i));
      AdRequester.trackUrl(wrapper.upLogMap, wrapper.getSdkAdInfo().loadTrackUrl);

      if(callback != null) callback.postError(i, AdxSdk.errMsg(i), 0);
   }

   @Override
   public final void onAdImpression() {
      // Until an ad has loaded, adapter is null and the impression is dropped. adContainer is set
      // only after the app has called bindAdToView.
      if(adapter != null) {
         AdViewUtils.putViewInfo(adapter.adContainer, adapter.getAdWrapper().upLogMap);
         adapter.getAdWrapper().upLogMap.put("ecpm", adapter.getECPM());
         AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().exposureTrackUrl);
         if(listener != null) listener.onAdExposure();
      }
   }

   @Override
   public final void onAdClicked() {
      // Clicks follow the same tracking steps as impressions and are then forwarded to the
      // listener given in bindAdToView.
      if(adapter != null) {
         AdViewUtils.putViewInfo(adapter.adContainer, adapter.getAdWrapper().upLogMap);
         adapter.getAdWrapper().upLogMap.put("ecpm", adapter.getECPM());
         AdRequester.trackUrl(adapter.getAdWrapper().upLogMap, adapter.getAdWrapper().getSdkAdInfo().clickTrackUrl);
         if(adapter.getApiAdListener() != null) adapter.getApiAdListener().onAdClicked();
      }
   }


   @Override
   public final void onAdOpened() {
   }


   @Override
   public final void onAdLeftApplication() {
   }


   @Override
   public final void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
      if(listener != null) {
         // The list handed to the app holds a single adapter wrapping this ad, and ecpm is fixed
         // at -1 to match getECPM.
         List<MobNativeAd> adses= new ArrayList<>();
         adapter= new GGNativeAdDataAdapter(wrapper, unifiedNativeAd, listener);
         adses.add(adapter);
         wrapper.upLogMap.put("ecpm", -1);
         listener.onAdLoaded(adses);
      }

      // Error keys from an earlier failure are removed before the success report is sent, and this
      // runs even when there is no app listener.
      wrapper.upLogMap.remove("errcode");
      wrapper.upLogMap.remove("errmsg");
      AdRequester.trackUrl(wrapper.upLogMap, wrapper.getSdkAdInfo().loadTrackUrl);
   }


   @Override
   public final void onAdLoaded() {
   }
}
