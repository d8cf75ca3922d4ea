// Stand-in for Pangle (CSJ) ads SDK, com.bytedance.sdk.openadsdk: only the members the app calls. Loads nothing.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
    void loadSplashAd(AdSlot slot, SplashAdListener l, int timeout);
    void loadFeedAd(AdSlot slot, FeedAdListener l);
    void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener l);
    void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l);
    void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l);
    void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l);
    void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l);
    void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l);

    interface CommonListener { void onError(int code, String message); }

    interface SplashAdListener extends CommonListener {
        void onTimeout();
        void onSplashAdLoad(TTSplashAd ad);
    }

    interface FeedAdListener extends CommonListener { void onFeedAdLoad(List<TTFeedAd> ads); }

    interface DrawFeedAdListener extends CommonListener { void onDrawFeedAdLoad(List<TTDrawFeedAd> ads); }

    interface NativeExpressAdListener extends CommonListener { void onNativeExpressAdLoad(List<TTNativeExpressAd> ads); }

    interface FullScreenVideoAdListener extends CommonListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached();
    }

    interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached();
    }
}
