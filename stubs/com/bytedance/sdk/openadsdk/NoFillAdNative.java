// Stand-in for Pangle (CSJ) ads SDK, com.bytedance.sdk.openadsdk: only the members the app calls. Loads nothing.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/** The TTAdNative that TTAdManager hands out: every load answers "no fill" (20001) on the main thread. */
class NoFillAdNative implements TTAdNative {
    static final int NO_FILL = 20001;

    private static void noFill(TTAdNative.CommonListener l) {
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onError(NO_FILL, "no fill"));
    }

    @Override public void loadSplashAd(AdSlot slot, SplashAdListener l, int timeout) { noFill(l); }
    @Override public void loadFeedAd(AdSlot slot, FeedAdListener l) { noFill(l); }
    @Override public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener l) { noFill(l); }
    @Override public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener l) { noFill(l); }
    @Override public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) { noFill(l); }
    @Override public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) { noFill(l); }
    @Override public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener l) { noFill(l); }
    @Override public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener l) { noFill(l); }
}
