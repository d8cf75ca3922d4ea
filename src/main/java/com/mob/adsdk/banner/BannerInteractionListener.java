package com.mob.adsdk.banner;

public interface BannerInteractionListener {
    void onAdClicked();
}
