/*
 * Sets up and loads a Mobile Ads banner for one ad slot. The constructor builds the tracking map,
 * the listener adapter and the AdView with its unit id, request and size; loadAd then puts the
 * view into the container and starts the request. Results come back through
 * BannerAdListenerAdapter, which reads upLogMap and getSdkAdInfo from this object and calls
 * destroy on failure. setNext and getNext only store and return a link to another delegate.
 */
package com.mob.ad.plugins.twentytwo.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.banner.BannerAdListener;
import com.mob.adsdk.base.DelegateChain;
import com.mob.adsdk.base.MobErrorCallback;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.PublicMethodKeeper;
import com.mob.tools.utils.ResHelper;

import java.util.HashMap;

public class BannerAdWrapper implements BannerAdDelegate, DelegateChain, PublicMethodKeeper {
   /**
    * Tracking parameters shared with the listener adapter: sdk_ver is added here, and the start
    * time, error keys and view info are added later.
    */
   public HashMap<String, Object> upLogMap;
   private Activity activity;
   private DelegateChain next;
   private SdkAdInfo sdkAdInfo;
   private ViewGroup container;
   private AdView adView;
   private AdRequest adRequest;
   private MobADSize adSize;
   private BannerAdListenerAdapter listenerAdapter;


   public BannerAdWrapper(Activity activity, ViewGroup container, MobADSize adSize, SdkAdInfo sdkAdInfo, BannerAdListener callback) {
      this.activity= activity;
      this.container= container;
      this.sdkAdInfo= sdkAdInfo;
      this.adSize= adSize;

      // The map must exist before the adapter is created, because the adapter's callbacks write
      // into it.
      upLogMap = AdRequester.buildAdParams(sdkAdInfo);
      upLogMap.put("sdk_ver", AdxSdk.getAdxVer());
      listenerAdapter= new BannerAdListenerAdapter(this, new MobErrorCallback<>(this, callback));
      adView = new AdView(activity);
      adView.setAdUnitId(this.sdkAdInfo.adUnitId);
      adRequest = new AdRequest.Builder().build();
      adView.setAdListener(listenerAdapter);
      // Used as the size when no MobADSize is given.
      AdSize size= new AdSize(640, 100);

      if(this.adSize != null) {
         // -1 width: fit the container; -2 height: adaptive banner height
         int width= this.adSize.getWidth() == -1 ? ResHelper.pxToDip(activity, this.container.getWidth()) : adSize.getWidth();
         if(this.adSize.getHeight() == -2)
            size= AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, width);
         else {
            // Any height other than -2, combined with the width above, gives a fixed size.
            int height= adSize.getHeight();
            size= new AdSize(width, height);
         }
      }
      adView.setAdSize(size);
   }


   @Override
   public void loadAd() {
      // The start time is stored in upLogMap before the request so that the later load report can
      // carry it.
      AdRequester.putStartTimestamp(upLogMap);

      // Clearing the container removes an AdView added by an earlier call, because adding a view
      // that already has a parent throws.
      container.removeAllViews();
      container.addView(adView);
      adView.loadAd(adRequest);
   }

   public View getAdView() {
      return this.adView;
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

   @Override
   public void destroy() {
      adView.destroy();
   }
}
