/*
 * Handles the result of the Pangle (TTAdSdk) splash load for one config. A successful load with a
 * usable view is stored on the controller for showTtSplash. It then either completes a NOFILL
 * request or marks this side of the primary/fallback race and posts message 293. Errors, timeouts
 * and a missing view are reported with their codes and passed to switchToFallback, so the handler
 * can still fall back or give up.
 */
package com.zenretra.ad.request;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.zenretra.ad.config.AdConfig;

final class TtSplashLoadListener implements TTAdNative.SplashAdListener {
    final SplashAdController controller;
    final AdConfig config;

    TtSplashLoadListener(SplashAdController controller, AdConfig config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public void onError(int status, String msg) {
        controller.reportError(config, String.valueOf(status), msg);
        // The failure text has the form "status&&msg", e.g. status 20001 with "x" gives
        // "20001&&x".
        controller.switchToFallback(config, status + "&&" + msg);
    }

    @Override
    public void onTimeout() {
        // The SDK's own timeout (3500 ms from loadTtSplash) is reported as code 1011 and treated
        // like any other load failure.
        controller.reportError(config, "1011", "tt load timeOut");
        controller.switchToFallback(config, "1011, tt load timeOut");
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        // Loaded and present tracking go out before the ad is checked, so they are sent even when
        // the view check below fails.
        SplashAdController.sendTrackingUrls(config.loadedTrackUrls);
        SplashAdController.sendTrackingUrls(config.presentTrackUrls);
        if (ttSplashAd != null && ttSplashAd.getSplashView() != null) {
            controller.ttSplashAd = null;
            // The ad is stored only when it has a splash view; showTtSplash reads this field to
            // add that view to the container.
            controller.ttSplashAd = ttSplashAd;
            controller.ttLoaded = true;

            if (config.fillType == AdConfig.AdFillType.NOFILL.code) {
                controller.adShown = true;
                if (controller.listener != null) {
                    controller.listener.onReady();
                }
                if (!controller.showImmediately) {
                    controller.showAd(config);
                }
            } else {
                if (config.isPrimary()) {
                    controller.currentAdState = 1;
                } else {
                    controller.fallbackAdState = 1;
                }

                controller.skipHandler.sendEmptyMessage(293);
            }
        } else {
            // A missing ad or view counts as a failed load with code 1012 and enters the fallback
            // path.
            controller.reportError(config, "1012", "tt view is null");
            controller.switchToFallback(config, "Request error 1012");
        }
    }
}
