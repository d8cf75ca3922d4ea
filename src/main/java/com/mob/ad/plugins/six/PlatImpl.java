package com.mob.ad.plugins.six;

import com.mob.ad.plugins.six.config.KsSdkInitializer;
import com.mob.ad.plugins.six.reward.KsRewardVideoDelegate;
import com.mob.adsdk.base.Delegate;
import com.mob.adsdk.config.Plat;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.utils.ClassKeeper;

/**
 * 管理快手提供的服务
 */
public class PlatImpl implements Plat, ClassKeeper {
    @Override
    public Class proxyChain(Class<? extends Delegate> delegateClass) {
        return delegateClass == RewardVideoAdDelegate.class ? KsRewardVideoDelegate.class : null;
    }

    @Override
    public Class proxyConfig() {
        return KsSdkInitializer.class;
    }
}
