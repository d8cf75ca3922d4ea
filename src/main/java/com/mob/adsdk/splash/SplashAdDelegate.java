package com.mob.adsdk.splash;

import com.mob.adsdk.base.Delegate;

public interface SplashAdDelegate extends Delegate {
    void preLoad();

    void fetchOnly();
}
