/*
 * Does the same job as the older Baidu listener, but for the newer com.baidu.mobads.sdk.api splash
 * SDK: it turns load, show, dismiss, failure and click callbacks into controller state, listener
 * calls and tracking requests. A successful load either completes a NOFILL request directly or
 * marks this config loaded in the primary/fallback race and posts message 293 to the controller's
 * skipHandler. A failure goes through switchToFallback, so the handler can still settle the race.
 */
package com.zenretra.ad.request;

import com.baidu.mobads.sdk.api.SplashLpCloseListener;
import com.zenretra.ad.config.AdConfig;

import java.util.ArrayList;

final class BdSplashListener implements SplashLpCloseListener {
    final SplashAdController controller;
    final AdConfig config;

    BdSplashListener(SplashAdController controller, AdConfig config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public void onADLoaded() {
        controller.baiduLoaded = true;
        SplashAdController.sendTrackingUrls(config.loadedTrackUrls);
        // Without a race (NOFILL), onReady is called here; showAd runs only when showImmediately
        // is false.
        if (config.fillType == AdConfig.AdFillType.NOFILL.code) {
            controller.adShown = true;
            if (controller.listener != null) {
                controller.listener.onReady();
            }
            if (!controller.showImmediately) {
                controller.showAd(config);
            }
        } else {
            // The config's isPrimary decides which side of the race this load fills; the 293
            // handler then compares the two sides.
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
        // Present and exposure tracking are sent together when the ad appears.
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
        // The SDK's message becomes the error text if both sides of the race fail.
        controller.switchToFallback(config, msg);
    }

    @Override
    public void onAdClick() {
        if (controller.listener != null) {
            controller.listener.onClick();
        }

        if (controller.splashContainer != null) {
            try {
                ArrayList<String> clickTrackingUrls = new ArrayList<>();

                for (int i = 0; i < config.clickTrackUrls.size(); i++) {
                    // bidFlag is appended as "&bt=1" or "&bt=0" to every click tracking URL.
                    clickTrackingUrls.add(config.clickTrackUrls.get(i) + "&bt=" + (controller.splashContainer.bidFlag ? 1 : 0));
                }

                SplashAdController.sendTrackingUrls(clickTrackingUrls);
            } catch (Throwable e) {
            }
            // This is set after the try, so the container's click flag is cleared whether or not
            // sending the tracking throws.
            controller.splashContainer.clickEnabled = false;
        }
    }

    @Override
    public void onLpClosed() {
    }
}
