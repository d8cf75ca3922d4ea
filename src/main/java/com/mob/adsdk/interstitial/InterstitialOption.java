package com.mob.adsdk.interstitial;

/** Video options for interstitial ads; the defaults are the networks' defaults. */
public class InterstitialOption {
    private int autoPlayPolicy;
    private boolean autoPlayMuted = true;
    private int maxVideoDuration;

    public int getAutoPlayPolicy() { return autoPlayPolicy; }

    public boolean isAutoPlayMuted() { return autoPlayMuted; }

    public int getMaxVideoDuration() { return maxVideoDuration; }
}
