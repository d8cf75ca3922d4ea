/*
 * Builds a Mobile Ads AdLoader for one native ad unit and starts requests through it. The
 * constructor prepares the tracking map and one NativeAdListenerAdapter, which receives both the
 * loaded ad and load errors; loadAd records the start time and requests ads.
 * GGNativeAdDataAdapter.setVideoMute reuses the public builder. setNext and getNext only store and
 * return a link to another delegate.
 */
package com.mob.ad.plugins.twentytwo.feed;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;

import java.util.HashMap;

public class NativeAdWrapper implements DelegateChain, NativeAdDelegate, PublicMethodKeeper {
   public HashMap<String, Object> upLogMap;
   private Activity activity;
   private DelegateChain next;
   private SdkAdInfo sdkAdInfo;
   private AdLoader adLoader;
   public AdLoader.Builder builder;
   private NativeAdListenerAdapter listenerAdapter;


   public NativeAdWrapper(Activity activity, SdkAdInfo sdkAdInfo, NativeAdListener callback) {
      this.activity= activity;
      this.sdkAdInfo= sdkAdInfo;

      // The map is created before the listener adapter, whose callbacks write error, ecpm and view
      // keys into it.
      upLogMap = AdRequester.buildAdParams(sdkAdInfo);
      upLogMap.put("sdk_ver", AdxSdk.getAdxVer());

      listenerAdapter= new NativeAdListenerAdapter(this, new MobErrorCallback<>(this, callback));
      // The adapter receives the loaded unified native ad.
      builder= new AdLoader.Builder(activity, this.sdkAdInfo.adUnitId).forUnifiedNativeAd(listenerAdapter);
      NativeAdOptions adOptions= new NativeAdOptions.Builder()
              .setAdChoicesPlacement(2)
              .setRequestMultipleImages(true)
              .build();

      // These options are set before build, so the loader built below uses them.
      builder.withNativeAdOptions(adOptions);
      // The same adapter is also registered as the ad listener, which gives it failure, impression
      // and click callbacks.
      adLoader= builder.withAdListener(listenerAdapter).build();
   }


   @Override
   public void loadAd() {
      AdRequester.putStartTimestamp(upLogMap);
      // Requests one ad, using the same loader and tracking map on every call.
      adLoader.loadAds(new AdRequest.Builder().build(), 1);
   }


   @Override
   public void setNext(DelegateChain next) {
      this.next= next;
   }

   @Override
   public DelegateChain getNext() {
      return next;
   }

   @Override
   public SdkAdInfo getSdkAdInfo() {
      return sdkAdInfo;
   }

   @Override
   public Activity getActivity() {
      return activity;
   }
}
