package com.zenretra.api.comm;

/** What the app tells the aggregated SDK at init. */
public class QaAdConfig {
    private final int appKey;
    private final String smallChannel;
    private final long activationTime;
    private final String uniqueId;

    public QaAdConfig(int appKey, String smallChannel, long activationTime, String uniqueId) {
        this.appKey = appKey;
        this.smallChannel = smallChannel;
        this.activationTime = activationTime;
        this.uniqueId = uniqueId;
    }

    public int getAppKey() { return appKey; }

    public String getSmallChannel() { return smallChannel; }

    public long getActivationTime() { return activationTime; }

    public String getUniqueId() { return uniqueId; }
}
