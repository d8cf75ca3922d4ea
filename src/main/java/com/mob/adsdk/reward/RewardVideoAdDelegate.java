package com.mob.adsdk.reward;

import com.mob.adsdk.base.Delegate;

public interface RewardVideoAdDelegate extends Delegate {
}
