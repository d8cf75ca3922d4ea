package com.mob.ad.plugins.thirteen;

import com.mob.ad.plugins.thirteen.banner.BaiduBannerDelegate;
import com.mob.ad.plugins.thirteen.config.AdxInfo;
import com.mob.ad.plugins.thirteen.feed.BaiduNativeDelegate;
import com.mob.ad.plugins.thirteen.inter.BDInterstitialAdDelegate;
import com.mob.ad.plugins.thirteen.nativ.BDNativeExpressAdDelegate;
import com.mob.ad.plugins.thirteen.reward.BDRewardVideoAdDelegate;
import com.mob.ad.plugins.thirteen.splash.BDSplashAdDelegate;
import com.mob.adsdk.banner.BannerAdDelegate;
import com.mob.adsdk.base.Delegate;
import com.mob.adsdk.config.Plat;
import com.mob.adsdk.interstitial.InterstitialAdDelegate;
import com.mob.adsdk.nativ.express.NativeExpressAdDelegate;
import com.mob.adsdk.nativ.feeds.NativeAdDelegate;
import com.mob.adsdk.reward.RewardVideoAdDelegate;
import com.mob.adsdk.splash.SplashAdDelegate;
import com.mob.adsdk.utils.ClassKeeper;

/**
 * 管理百度提供的服务
 */
public class PlatImpl implements Plat, ClassKeeper {
    @Override
    public Class proxyChain(Class<? extends Delegate> delegateClass) {
        if (delegateClass == SplashAdDelegate.class) {
            return BDSplashAdDelegate.class;
        } else if (delegateClass == RewardVideoAdDelegate.class) {
            return BDRewardVideoAdDelegate.class;
        } else if (delegateClass == BannerAdDelegate.class) {
            return BaiduBannerDelegate.class;
        } else if (delegateClass == InterstitialAdDelegate.class) {
            return BDInterstitialAdDelegate.class;
        } else if (delegateClass == NativeExpressAdDelegate.class) {
            return BDNativeExpressAdDelegate.class;
        } else if (delegateClass == NativeAdDelegate.class) {
            return BaiduNativeDelegate.class;
        } else {
            return null;
        }
    }

    @Override
    public Class proxyConfig() {
        return AdxInfo.class;
    }
}
