package com.zenretra.ad.config;

/** The slots of one placement and format: the main slot (adConfig), also known as config. */
public class AdGroup {
    public AdConfig adConfig;
    public AdConfig config;

    public AdGroup(AdConfig adConfig) {
        this.adConfig = adConfig;
        this.config = adConfig;
    }
}
