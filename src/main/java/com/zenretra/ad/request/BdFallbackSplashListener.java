/*
 * Adapts callbacks from the older Baidu splash SDK (com.baidu.mobads) into SplashAdController
 * state and tracking requests. When a load finishes, one of two things happens. A single-ad
 * request (fill type NOFILL) is reported ready at once. Otherwise this config's side of the
 * primary/fallback race is recorded, and message 293 is posted so the controller's handler can
 * pick the winner. A failure hands the config to switchToFallback, while show, dismiss and click
 * are forwarded to the controller's listener together with the config's tracking URLs.
 */
package com.zenretra.ad.request;

import com.baidu.mobads.SplashLpCloseListener;
import com.zenretra.ad.config.AdConfig;

import java.util.ArrayList;

final class BdFallbackSplashListener implements SplashLpCloseListener {
    final SplashAdController controller;
    final AdConfig config;

    BdFallbackSplashListener(SplashAdController controller, AdConfig config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public void onADLoaded() {
        controller.baiduLoaded = true;
        SplashAdController.sendTrackingUrls(config.loadedTrackUrls);
        // NOFILL has no second ad to wait for, so readiness is reported here, and the ad is shown
        // at once unless the caller wants to show it itself.
        if (config.fillType == AdConfig.AdFillType.NOFILL.code) {
            controller.adShown = true;
            if (controller.listener != null) {
                controller.listener.onReady();
            }
            if (!controller.showImmediately) {
                controller.showAd(config);
            }
        } else {
            // The state field must be written before message 293 is posted, because the handler
            // reads both state fields to decide.
            if (config.isPrimary()) {
                controller.currentAdState = 1;
            } else {
                controller.fallbackAdState = 1;
            }

            controller.skipHandler.sendEmptyMessage(293);
        }
    }

    @Override
    public void onAdPresent() {
        if (controller.listener != null) {
            controller.listener.onShow();
        }
        // Present and exposure tracking both go out on this single callback; listener.onShow fires
        // first.
        SplashAdController.sendTrackingUrls(config.presentTrackUrls);
        SplashAdController.sendTrackingUrls(config.exposureTrackUrls);
    }

    @Override
    public void onAdDismissed() {
        if (controller.listener != null) {
            controller.listener.onDismiss();
        }
    }

    @Override
    public void onAdFailed(String msg) {
        controller.switchToFallback(config, msg);
    }

    @Override
    public void onAdClick() {
        if (controller.listener != null) {
            controller.listener.onClick();
        }
        if (controller.splashContainer != null) {
            // The click flag is cleared before the tracking loop, so it stays off even if building
            // or sending the URLs throws.
            controller.splashContainer.clickEnabled = false;
            try {
                ArrayList<String> clickTrackingUrls = new ArrayList<>();

                for (int i = 0; i < config.clickTrackUrls.size(); i++) {
                    // Each URL gets the bid flag appended, e.g. "u?a=1" becomes "u?a=1&bt=1" when
                    // bidFlag is true and "u?a=1&bt=0" otherwise.
                    clickTrackingUrls.add(config.clickTrackUrls.get(i) + "&bt=" + (controller.splashContainer.bidFlag ? 1 : 0));
                }

                SplashAdController.sendTrackingUrls(clickTrackingUrls);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onLpClosed() {
    }
}
