package com.mob.ad.plugins.five.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.mob.adsdk.reward.MobRewardVideo;
import com.mob.adsdk.reward.MobRitScenes;

/** A loaded Pangle reward video; it can be shown once, in the activity it was loaded for. */
public class CsjRewardVideo implements MobRewardVideo {
    private final TTRewardVideoAd ad;
    private final Activity activity;
    private boolean shown;

    public CsjRewardVideo(TTRewardVideoAd ad, Activity activity) {
        this.ad = ad;
        this.activity = activity;
    }

    /** The SDK reports the video on screen. */
    public void onAdShow() {
        shown = true;
    }

    @Override
    public void showAd() {
        showRewardVideoAd(activity, null, null);
    }

    @Override
    public void showRewardVideoAd(Activity activity, MobRitScenes scenes, String sceneId) {
        if (ad != null && !shown) {
            ad.showRewardVideoAd(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public long getExpireTimestamp() {
        return 0;
    }

    @Override
    public int getECPM() {
        return -1;
    }
}
