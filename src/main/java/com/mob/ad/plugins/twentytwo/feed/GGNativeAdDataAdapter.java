/*
 * Presents one loaded unified native ad through the MobNativeAd interface. Getters read the
 * headline, body, call to action, icon and images from the ad, and bindAdToView attaches the ad to
 * the app's own views. bindAdToView must run before bindMediaView, because it sets adContainer,
 * which bindMediaView and the listener adapter's impression and click tracking use. setVideoMute
 * changes options on the wrapper's shared AdLoader.Builder, not on this ad object.
 */
package com.mob.ad.plugins.twentytwo.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mob.adsdk.nativ.NativeOption;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class GGNativeAdDataAdapter implements MobNativeAd {
   /**
    * Set by bindAdToView and null before it runs.
    */
   public UnifiedNativeAdView adContainer;
   private AdInteractionListener interactionListener;
   private UnifiedNativeAd nativeAd;
   private NativeAdWrapper adWrapper;
   private NativeAdListener listener;


   public GGNativeAdDataAdapter(NativeAdWrapper adWrapper, UnifiedNativeAd ad, NativeAdListener callback) {
      this.adWrapper= adWrapper;
      this.listener= callback;
      this.nativeAd= ad;
   }

   @Override
   public int getAdPatternType() {
      // Returns 2 when the ad's video controller reports video content, and 1 otherwise.
      if(nativeAd.getVideoController().hasVideoContent()) return 2;

      return 1;
   }


   @Override
   public void bindAdToView(Activity activity, ViewGroup rootView, List<View> clickViews, AdInteractionListener interactionListener) {
      this.interactionListener= interactionListener;

      UnifiedNativeAdView ggUnifiedAdView= null;
      // An existing UnifiedNativeAdView is looked for at rootView itself, then at its parent, then
      // at its grandparent, so an app can supply its own.
      if(rootView instanceof UnifiedNativeAdView) ggUnifiedAdView= (UnifiedNativeAdView) rootView;
      else if(rootView.getParent() instanceof UnifiedNativeAdView) ggUnifiedAdView= (UnifiedNativeAdView) rootView.getParent();
      else if(rootView.getParent() != null && rootView.getParent().getParent() != null && rootView.getParent().getParent() instanceof UnifiedNativeAdView) ggUnifiedAdView= (UnifiedNativeAdView) rootView.getParent().getParent();

      // If none is found, wrap rootView in a new UnifiedNativeAdView that takes its place in the
      // parent. The wrapper keeps rootView's position and layout params in the parent.
      if(ggUnifiedAdView == null) {
         ggUnifiedAdView= new UnifiedNativeAdView(activity);
         ViewGroup parent= (ViewGroup) rootView.getParent();
         if(parent != null) {
            int index= parent.indexOfChild(rootView);
            ViewGroup.LayoutParams params= rootView.getLayoutParams();
            parent.removeView(rootView);
            ggUnifiedAdView.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parent.addView(ggUnifiedAdView, index, params);
         } else
            ggUnifiedAdView.addView(rootView);
      }

      // Click views are matched to asset slots by position: 0 headline, 1 body, 2 icon, 3 call to
      // action, 4 price, 5 store, 6 advertiser, 7 star rating. Null entries and entries past index
      // 7 are ignored; for example, [title, null, icon] sets only the headline and icon views.
      if(clickViews.size() > 0 && clickViews.get(0) != null) ggUnifiedAdView.setHeadlineView(clickViews.get(0));
      if(clickViews.size() > 1 && clickViews.get(1) != null) ggUnifiedAdView.setBodyView(clickViews.get(1));
      if(clickViews.size() > 2 && clickViews.get(2) != null) ggUnifiedAdView.setIconView(clickViews.get(2));
      if(clickViews.size() > 3 && clickViews.get(3) != null) ggUnifiedAdView.setCallToActionView(clickViews.get(3));
      if(clickViews.size() > 4 && clickViews.get(4) != null) ggUnifiedAdView.setPriceView(clickViews.get(4));
      if(clickViews.size() > 5 && clickViews.get(5) != null) ggUnifiedAdView.setStoreView(clickViews.get(5));
      if(clickViews.size() > 6 && clickViews.get(6) != null) ggUnifiedAdView.setAdvertiserView(clickViews.get(6));
      if(clickViews.size() > 7 && clickViews.get(7) != null) ggUnifiedAdView.setStarRatingView(clickViews.get(7));

      // The asset views registered above are in place when the ad is attached, and the view that
      // held the ad is kept as adContainer for media binding and tracking.
      ggUnifiedAdView.setNativeAd(nativeAd);
      adContainer= ggUnifiedAdView;
   }

   @Override
   public void bindMediaView(ViewGroup viewGroup, AdMediaListener listener) {
      // Earlier children of viewGroup are removed, and a new MediaView is added and registered on
      // adContainer before the ad's media content is loaded into it. The media listener is not
      // used.
      viewGroup.removeAllViews();
      MediaView mediaView= new MediaView(viewGroup.getContext());
      viewGroup.addView(mediaView);
      adContainer.setMediaView(mediaView);
      mediaView.setMediaContent(nativeAd.getMediaContent());
   }

   @Override
   public void bindMediaView(ViewGroup viewGroup, NativeOption nativeOption, AdMediaListener listener) {
      // The NativeOption is ignored, and binding behaves like the two-argument form.
      bindMediaView(viewGroup, listener);
   }


   @Override
   public String getIconUrl() {
      // Returns null when the ad has no icon or the icon has no URI.
      if(nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
         return String.valueOf(nativeAd.getIcon().getUri());
      }

      return null;
   }


   @Override
   public ArrayList<String> getImgUrls() {
      ArrayList<String> imgUrls= new ArrayList<>();
      if(nativeAd.getImages() != null) {
         // Images without a URI are skipped, so the result is an empty list, never null, when no
         // image has one.
         for(NativeAd.Image nativeAdImg : nativeAd.getImages()) if(nativeAdImg.getUri() != null) imgUrls.add(nativeAdImg.getUri().toString());
      }

      return imgUrls;
   }


   @Override
   public int getECPM() {
      // A fixed -1, which NativeAdListenerAdapter also writes under the ecpm tracking key.
      return -1;
   }

   @Override
   public int getInteractionType() {
      return -1;
   }

   @Override
   public String getTitle() {
      return nativeAd.getHeadline();
   }

   @Override
   public String getDesc() {
      return nativeAd.getBody();
   }

   @Override
   public String getActionText() {
      return nativeAd.getCallToAction();
   }

   @Override
   public void destroy() {
      if(nativeAd != null) nativeAd.destroy();
   }

   @Override
   public void setVideoMute(boolean mute) {
      VideoOptions videoOptions = new VideoOptions.Builder()
              .setStartMuted(mute)
              .build();

      NativeAdOptions adOptions= new NativeAdOptions.Builder()
              .setVideoOptions(videoOptions)
              .build();

      // This is the same builder the wrapper's AdLoader was built from.
      adWrapper.builder.withNativeAdOptions(adOptions);
   }

   /**
    * Returns the listener passed to bindAdToView; NativeAdListenerAdapter forwards clicks to it.
    */
   public AdInteractionListener getApiAdListener() {
      return interactionListener;
   }

   public NativeAdWrapper getAdWrapper() {
      return adWrapper;
   }

   public UnifiedNativeAd getNativeUnifiedADData() {
      return nativeAd;
   }
}
