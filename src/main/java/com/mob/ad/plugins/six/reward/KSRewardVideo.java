/*
 * Wraps one loaded KsRewardVideoAd so the mediation layer can show it, taking the fallback
 * activity and the play options from the delegate that loaded it.
 */
package com.mob.ad.plugins.six.reward;

import android.app.Activity;

import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.video.VideoPlayConfig;
import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.MobRitScenes;

public class KSRewardVideo implements MobRewardVideo {

	private KsRewardVideoAd ad;
	private KsRewardVideoDelegate delegate;
	public KSRewardVideo(KsRewardVideoAd ad, KsRewardVideoDelegate delegate) {
		this.ad = ad;
		this.delegate = delegate;
	}

	/**
	 * ECPM, expiry and shown state are not tracked here; these three methods return the fixed
	 * values 0, 0 and false.
	 */
	@Override
	public int getECPM() {
		return 0;
	}

	@Override
	public long getExpireTimestamp() {
		return 0;
	}

	@Override
	public boolean hasShown() {
		return false;
	}

	@Override
	public void showAd() {
		ad.showRewardVideoAd(delegate.getActivity(), buildPlayConfig(null));
	}

	@Override
	public void showRewardVideoAd(Activity activity, MobRitScenes scenes, String sceneID) {
		// A null activity falls back to the activity given to the delegate.
		ad.showRewardVideoAd(activity != null ? activity : delegate.getActivity(), buildPlayConfig(sceneID));
	}

	private VideoPlayConfig buildPlayConfig(String sceneId) {
		// Without a RewardOption the ad is shown with a null play config.
		if (delegate.getOption() == null) {
			return null;
		}

		VideoPlayConfig.Builder builder = new VideoPlayConfig.Builder();
		// Only orientation 2 turns on landscape; for example orientation 2 with sceneId "" gives a
		// landscape config, skipThirtySecond taken from isSkipLongTime, and no scene.
		if (delegate.getOption().getOrientation() == 2) {
			builder.showLandscape(true);
		}
		builder.skipThirtySecond(delegate.getOption().isSkipLongTime());

		if (sceneId != null && !sceneId.isEmpty()) {
			builder.showScene(sceneId);
		}
		return builder.build();
	}
}
