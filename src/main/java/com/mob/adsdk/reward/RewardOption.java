package com.mob.adsdk.reward;

/** What the app asks of a reward video; the defaults ask for one portrait video with no reward named. */
public class RewardOption {
    private String userId;
    private String mediaExtra;
    private String rewardName;
    private int rewardAmount;
    private int orientation = 1;
    private int adCount = 1;
    private boolean skipLongTime;

    public String getUserId() { return userId; }

    public String getMediaExtra() { return mediaExtra; }

    public String getRewardName() { return rewardName; }

    public int getRewardAmount() { return rewardAmount; }

    public int getOrientation() { return orientation; }

    public int getAdCount() { return adCount; }

    public boolean isSkipLongTime() { return skipLongTime; }
}
