package com.mob.adsdk.msad.reward;

import android.util.SparseArray;

import com.mob.adsdk.reward.RewardOption;
import com.mob.adsdk.service.AdSlotInfo;

/**
 * A loaded Mob reward video waiting to be shown. Each one gets an id, passed to the reward
 * activity under key, by which RewardVideoController finds it.
 */
public final class RewardVideoAD {
    public static final String key = "mob_reward_video_id";
    private static final SparseArray<RewardVideoAD> ADS = new SparseArray<>();
    private static int nextId = 1;

    private final int id;
    private final AdSlotInfo adSlot;
    private final RewardOption rewardOption;
    private final RewardListener listener;
    private final String videoPath;

    public RewardVideoAD(AdSlotInfo adSlot, RewardOption rewardOption, RewardListener listener, String videoPath) {
        this.adSlot = adSlot;
        this.rewardOption = rewardOption == null ? new RewardOption() : rewardOption;
        this.listener = listener;
        this.videoPath = videoPath;
        synchronized (ADS) {
            id = nextId++;
            ADS.put(id, this);
        }
    }

    public static RewardVideoAD getRewardVideoAD(int id) {
        synchronized (ADS) {
            return ADS.get(id);
        }
    }

    public int getId() { return id; }

    public AdSlotInfo getAdSlot() { return adSlot; }

    public RewardOption getRewardOption() { return rewardOption; }

    public RewardListener getListener() { return listener; }

    public String getVideoPath() { return videoPath; }
}
