package com.mob.adsdk.reward;

import android.app.Activity;

public interface MobRewardVideo {
    void showAd();

    void showRewardVideoAd(Activity activity, MobRitScenes scenes, String sceneId);

    boolean hasShown();

    long getExpireTimestamp();

    int getECPM();
}
