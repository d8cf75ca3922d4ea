/*
 * Forwards a feed ad's video playback events to the caller's media listener, one listener method
 * per SDK event, and skips each call when no listener was given. Progress updates are dropped, and
 * the video error codes are not passed on.
 */
package com.mob.ad.plugins.five.feed;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.mob.adsdk.nativ.feeds.AdMediaListener;

public final class FeedVideoListener implements TTFeedAd.VideoAdListener {
	private AdMediaListener listener;
	
	public FeedVideoListener(AdMediaListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onVideoLoad(TTFeedAd ad) {
		if (listener != null) {
			listener.onVideoLoaded();
		}
	}
	
	@Override
	public void onVideoError(int errorCode, int extraCode) {
		if (listener != null) {
			listener.onVideoError();
		}
	}
	
	@Override
	public final void onProgressUpdate(long current, long duration) {
	}
	
	@Override
	public final void onVideoAdStartPlay(TTFeedAd ad) {
		if (listener != null) {
			listener.onVideoStart();
		}
	}
	
	@Override
	public final void onVideoAdPaused(TTFeedAd ad) {
		if (listener != null) {
			listener.onVideoPause();
		}
	}
	
	@Override
	public final void onVideoAdContinuePlay(TTFeedAd ad) {
		if (listener != null) {
			listener.onVideoResume();
		}
	}
	
	@Override
	public final void onVideoAdComplete(TTFeedAd ad) {
		if (listener != null) {
			listener.onVideoCompleted();
		}
	}
	
}
