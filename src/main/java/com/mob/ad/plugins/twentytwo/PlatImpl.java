package com.mob.ad.plugins.twentytwo;

import com.mob.ad.plugins.twentytwo.adx.AdxSdk;
import com.mob.ad.plugins.twentytwo.banner.BannerAdWrapper;
import com.mob.ad.plugins.twentytwo.feed.NativeAdWrapper;
import com.mob.ad.plugins.twentytwo.inter.GGInterstitialDelegate;
import com.mob.ad.plugins.twentytwo.reward.GGRewardDelegate;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.base.Delegate;
import com.mob.adsdk.config.Plat;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.utils.ClassKeeper;

/**
 * 管理Google提供的服务
 */
public class PlatImpl implements Plat, ClassKeeper {
    @Override
    public Class proxyChain(Class<? extends Delegate> delegateClass) {
        if (delegateClass == RewardVideoAdDelegate.class) {
            return GGRewardDelegate.class;
        } else if (delegateClass == BannerAdDelegate.class) {
            return BannerAdWrapper.class;
        } else if (delegateClass == InterstitialAdDelegate.class) {
            return GGInterstitialDelegate.class;
        } else if (delegateClass == NativeAdDelegate.class) {
            return NativeAdWrapper.class;
        } else {
            return null;
        }
    }

    @Override
    public Class proxyConfig() {
        return AdxSdk.class;
    }
}
