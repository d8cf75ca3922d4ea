package com.zenroto.sdk.support;

/** One ad event for the app's listener: its type, the ad, a duration and an error. */
public class AdEventBuilder {
    public int type;
    public NativeAdView ad;
    public long duration;
    public AdErrorInfo error;

    public AdEventBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public AdEventBuilder setAd(NativeAdView ad) {
        this.ad = ad;
        return this;
    }

    public AdEventBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AdEventBuilder setError(AdErrorInfo error) {
        this.error = error;
        return this;
    }
}
