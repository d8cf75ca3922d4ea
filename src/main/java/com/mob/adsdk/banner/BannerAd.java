package com.mob.adsdk.banner;

import android.view.View;

public interface BannerAd {
    View getAdView();

    void setInteractionListener(BannerInteractionListener listener);

    BannerInteractionListener getInteractionListener();
}
