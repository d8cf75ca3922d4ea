package com.mob.ad.plugins.five;

import com.mob.ad.plugins.five.banner.MobBannerAd;
import com.mob.ad.plugins.five.common.CsjSdkInitializer;
import com.mob.ad.plugins.five.draw.MobDrawVideoAd;
import com.mob.ad.plugins.five.feed.FeedAdWrapper;
import com.mob.ad.plugins.five.full.FullScreenAdLoader;
import com.mob.ad.plugins.five.inter.CSJInterstitialAdLoader;
import com.mob.ad.plugins.five.nativ.CSJNativeExpressAdLoader;
import com.mob.ad.plugins.five.reward.CsjRewardVideoLoader;
import com.mob.ad.plugins.five.splash.CsjSplashLoader;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.base.Delegate;
import com.mob.adsdk.config.Plat;
import com.mob.adsdk.draw.DrawVideoAdDelegate;
import com.mob.adsdk.fullscreen.FullVideoAdDelegate;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.nativ.express.NativeExpressAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.utils.ClassKeeper;

/**
 * 管理穿山甲(CSJ)提供的服务
 */
public class PlatImpl implements Plat, ClassKeeper {
    @Override
    public Class proxyChain(Class<? extends Delegate> delegateClass) {
        if (delegateClass == SplashAdDelegate.class) {
            return CsjSplashLoader.class;
        } else if (delegateClass == RewardVideoAdDelegate.class) {
            return CsjRewardVideoLoader.class;
        } else if (delegateClass == BannerAdDelegate.class) {
            return MobBannerAd.class;
        } else if (delegateClass == InterstitialAdDelegate.class) {
            return CSJInterstitialAdLoader.class;
        } else if (delegateClass == NativeExpressAdDelegate.class) {
            return CSJNativeExpressAdLoader.class;
        } else if (delegateClass == NativeAdDelegate.class) {
            return FeedAdWrapper.class;
        } else if (delegateClass == FullVideoAdDelegate.class) {
            return FullScreenAdLoader.class;
        } else if (delegateClass == DrawVideoAdDelegate.class) {
            return MobDrawVideoAd.class;
        } else {
            return null;
        }
    }

    @Override
    public Class proxyConfig() {
        return CsjSdkInitializer.class;
    }
}
