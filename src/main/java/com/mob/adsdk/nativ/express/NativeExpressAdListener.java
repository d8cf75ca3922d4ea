package com.mob.adsdk.nativ.express;

public interface NativeExpressAdListener {
    void onAdLoaded(NativeExpressAd ad);

    void onRenderSuccess();

    void onRenderFail();

    void onAdExposure();

    void onAdClosed();

    void onAdError(int code, String msg);
}
