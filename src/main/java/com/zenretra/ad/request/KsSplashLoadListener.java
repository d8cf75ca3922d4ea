/*
 * Receives the Kuaishou splash load result for one config. On success it keeps the loaded ad on
 * the controller for showKsSplash, then either reports readiness for a NOFILL request or marks
 * this side of the primary/fallback race and posts message 293. An error is reported with its code
 * and passed to switchToFallback as "code&&msg".
 */
package com.zenretra.ad.request;

import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.zenretra.ad.config.AdConfig;

final class KsSplashLoadListener implements KsLoadManager.SplashScreenAdListener {
    final SplashAdController controller;
    final AdConfig config;

    KsSplashLoadListener(SplashAdController controller, AdConfig config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public void onError(int code, String msg) {
        controller.reportError(config, String.valueOf(code), msg);
        // switchToFallback receives the text "code&&msg", e.g. code 40003 with message "x" gives
        // "40003&&x".
        controller.switchToFallback(config, code + "&&" + msg);
    }

    @Override
    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
        SplashAdController.sendTrackingUrls(config.loadedTrackUrls);
        // The loaded ad is kept on the controller because showKsSplash builds its fragment from
        // this object.
        controller.ksSplashAd = ksSplashScreenAd;
        controller.ksReady = true;
        if (config.fillType == AdConfig.AdFillType.NOFILL.code) {
            controller.adShown = true;
            if (controller.listener != null) {
                controller.listener.onReady();
            }
            if (!controller.showImmediately) {
                controller.showAd(config);
            }
        } else {
            // The primary/fallback side is set before message 293 is posted, since the handler
            // reads both state fields.
            if (config.isPrimary()) {
                controller.currentAdState = 1;
            } else {
                controller.fallbackAdState = 1;
            }
            controller.skipHandler.sendEmptyMessage(293);
        }
    }

    @Override
    public void onRequestResult(int i) {
    }
}
