package com.mob.adsdk.base;

/** One ad source that can be asked to load. */
public interface Delegate {
    void loadAd();
}
