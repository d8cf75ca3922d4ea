// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.api;

import java.util.List;

public class KsLoadManager {
    public void loadNativeAd(KsScene scene, NativeAdListener l) { NoFill.post(() -> l.onError(NoFill.CODE, NoFill.MSG)); }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener l) { NoFill.post(() -> l.onError(NoFill.CODE, NoFill.MSG)); }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener l) { NoFill.post(() -> l.onError(NoFill.CODE, NoFill.MSG)); }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener l) { NoFill.post(() -> l.onError(NoFill.CODE, NoFill.MSG)); }

    public interface NativeAdListener {
        void onError(int code, String msg);
        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRequestResult(int adNumber);
        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
