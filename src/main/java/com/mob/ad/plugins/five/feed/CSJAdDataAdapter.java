/*
 * Adapts one loaded feed ad from the ad SDK to the MobNativeAd interface. It maps the ad's image
 * mode and interaction type to this library's codes and exposes its title, description, icon and
 * image URLs. bindAdToView registers the container for interaction through a
 * FeedInteractionListener and records the container, which that listener reads to attach view info
 * to click and show reports. bindMediaView places the SDK's video view and forwards video events
 * through FeedVideoListener. Every adapter created from one load shares the same wrapper, listener
 * and report map.
 */
package com.mob.ad.plugins.five.feed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.mob.adsdk.nativ.NativeOption;
import com.mob.adsdk.nativ.feeds.AdInteractionListener;
import com.mob.adsdk.nativ.feeds.AdMediaListener;
import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class CSJAdDataAdapter implements MobNativeAd {
	
	private TTFeedAd ttFeedAd;
	
	private FeedAdWrapper adWrapper;
	
	private NativeAdListener adListener;
	
	/**
	 * Written by bindAdToView; FeedInteractionListener reads it on every click and show event to
	 * add view info to the shared report map.
	 */
	public ViewGroup adContainer;
	
	public CSJAdDataAdapter(FeedAdWrapper adWrapper, TTFeedAd ttFeedAd) {
		this.adWrapper = adWrapper;
		// The listener is read once here, so every method of this adapter uses the target the
		// wrapper held at construction.
		this.adListener = adWrapper.getAdListener();
		this.ttFeedAd = ttFeedAd;
	}
	
	@Override
	public String getActionText() {
		return "";
	}
	
	@Override
	public int getAdPatternType() {
		int imageMode = ttFeedAd.getImageMode();
		// Image modes 2, 3 and 4 all give pattern 1, mode 5 gives 2, and any other mode gives
		// -9999; for example, mode 3 returns 1.
		switch (imageMode) {
			case 2:
			case 3:
			case 4:
				return 1;
			case 5:
				return 2;
			default:
				return -9999;
		}
	}
	
	@Override
	public int getInteractionType() {
		int interactionType = ttFeedAd.getInteractionType();
		// Only interaction type 4 yields 1; every other type, including unknown ones, yields 0.
		switch (interactionType) {
			case 4:
				return 1;
			default:
				return 0;
		}
	}
	
	@Override
	public int getECPM() {
		return -1;
	}
	
	@Override
	public void bindAdToView(Activity activity, ViewGroup adContainer, List<View> clickableViews,
	 AdInteractionListener adInteractionListener) {
		List<View> list = new ArrayList<>();
		// The container goes in the first view list. The caller's clickable views are
		// passed as the second list.
		list.add(adContainer);
		this.adContainer = adContainer;
		ttFeedAd.registerViewForInteraction(adContainer, list, clickableViews,
		 new FeedInteractionListener(this, adInteractionListener));
	}
	
	@Override
	public void bindMediaView(ViewGroup viewGroup, AdMediaListener adMediaListener) {
		ttFeedAd.setVideoAdListener(new FeedVideoListener(adMediaListener));
		View adView = ttFeedAd.getAdView();
		// The SDK view is attached only when it exists and has no parent, so a view already placed
		// elsewhere leaves this container with its current children.
		if (adView != null && adView.getParent() == null) {
			viewGroup.removeAllViews();
			viewGroup.addView(adView);
		}
	}
	
	@Override
	public void bindMediaView(ViewGroup viewGroup, NativeOption mobNativeOption, AdMediaListener adMediaListener) {
		bindMediaView(viewGroup, adMediaListener);
	}
	
	@Override
	public void setVideoMute(boolean mute) {
	}
	
	@Override
	public String getIconUrl() {
		TTImage icon = ttFeedAd.getIcon();
		return icon != null ? icon.getImageUrl() : null;
	}
	
	@Override
	public ArrayList<String> getImgUrls() {
		List<TTImage> imageList = ttFeedAd.getImageList();
		// Returns null rather than an empty list when the SDK gives no image list; an empty SDK
		// list gives an empty result.
		ArrayList<String> urls = null;
		if (imageList != null) {
			urls = new ArrayList<>();
			for (TTImage ttImage : imageList) {
				urls.add(ttImage.getImageUrl());
			}
		}
		return urls;
	}
	
	@Override
	public String getTitle() {
		return ttFeedAd.getTitle();
	}
	
	@Override
	public String getDesc() {
		return ttFeedAd.getDescription();
	}
	
	@Override
	public void destroy() {
	
	}
	
	public NativeAdListener getAdListener() {
		return adListener;
	}
	
	public FeedAdWrapper getAdWrapper() {
		return adWrapper;
	}
	
	public TTFeedAd getTtFeedAd() {
		return ttFeedAd;
	}
}
