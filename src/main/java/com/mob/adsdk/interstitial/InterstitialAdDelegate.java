package com.mob.adsdk.interstitial;

import android.app.Activity;

import com.mob.adsdk.base.Delegate;

public interface InterstitialAdDelegate extends Delegate {
    void loadFullScreenAD();

    void showFullScreenAD(Activity activity);

    void destroy();
}
