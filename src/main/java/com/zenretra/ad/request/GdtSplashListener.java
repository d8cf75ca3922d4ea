/*
 * Bridges callbacks from the GDT splash SDK to SplashAdController. On load, it sends tracking and
 * attaches the download confirm listener to whichever ad slot the config used. It then either
 * reports readiness (NOFILL) or marks this side of the primary/fallback race and posts message
 * 293. On present, it may overlay a stand text and the controller's skip view onto the splash
 * container, and it updates the skip countdown on each tick. Exposure, clicks and dismissal are
 * forwarded to the controller's listener, and a no-ad result is reported and handed to
 * switchToFallback.
 */
package com.zenretra.ad.request;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.ad.config.AdConfig;
import com.zenretra.ad.download.DownloadConfirmHelper;
import com.zenretra.common.net.HttpClient;
import com.zenretra.hads.config.AdTextConfig;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

final class GdtSplashListener implements SplashADListener {
    final SplashAdController controller;
    final AdConfig config;

    GdtSplashListener(SplashAdController controller, AdConfig config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public void onADDismissed() {
        if (controller.listener != null) {
            controller.listener.onDismiss();
        }
        // Besides forwarding the dismiss, this closes the shared HttpClient.
        HttpClient.close();
    }

    @Override
    public void onNoAD(AdError e) {
        controller.reportError(config, e.getErrorCode() + "", e.getErrorMsg());
        // The message handed on has the form "code&&msg", e.g. code 10 with message "x" gives
        // "10&&x".
        String errorMessage = String.valueOf(e.getErrorCode()) + "&&" + e.getErrorMsg();
        controller.switchToFallback(config, errorMessage);
    }

    @Override
    public void onADPresent() {
        // Only the value 1 enables the stand text; any exception while building or adding it is
        // swallowed so the present tracking below still goes out.
        if (config.showStandText == 1) {
            try {
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-2, -2);
                // Wrap-content (-2) text centred at the bottom, 150 px above the container's edge.
                flp.gravity = Gravity.CENTER | Gravity.BOTTOM;
                flp.bottomMargin = 150;

                TextView standText = new TextView(controller.contextRef.get().getApplicationContext());
                standText.setText(AdTextConfig.standText);
                standText.setTextColor(Color.WHITE);
                standText.setTextSize(18);
                standText.setBackgroundResource(R.drawable.qa_amp_stand_background);
                standText.setLayoutParams(flp);
                controller.splashContainer.setGS(true);
                controller.splashContainer.addView(standText);
            } catch (Exception ex) {
            }
        }

        if (config.showSkipText) {
            if (controller.skipText != null) {
                try {
                    // The skip view was created in loadGdtSplash and handed to the SDK
                    // constructor; here it is also added to the container, and adding it fails
                    // silently if it already has a parent.
                    controller.splashContainer.addView(controller.skipText);
                } catch (Exception ex) {
                }
            }
        }

        SplashAdController.sendTrackingUrls(config.presentTrackUrls);
    }

    @Override
    public void onADClicked() {
        if (controller.listener != null) {
            controller.listener.onClick();
        }

        if (controller.splashContainer != null) {
            try {
                ArrayList<String> clickTrackingUrls = new ArrayList<>();

                for (int i = 0; i < config.clickTrackUrls.size(); i++) {
                    clickTrackingUrls.add(config.clickTrackUrls.get(i) + "&bt=" + (controller.splashContainer.bidFlag ? 1 : 0));
                }

                // Each click URL carries the container's bid flag as "&bt=1" or "&bt=0".
                SplashAdController.sendTrackingUrls(clickTrackingUrls);
            } catch (Throwable e) {
            }
            controller.splashContainer.clickEnabled = false;
        }
    }

    @Override
    public void onADTick(long l) {
        if (config.showSkipText) {
            if (controller.skipText != null) {
                // l is the remaining time in milliseconds, and float rounding turns it into whole
                // seconds: 4400 shows "跳过 4" and 4500 shows "跳过 5".
                controller.skipText.setText(String.format("跳过 %d", Math.round(l / 1000f)));
            }
        }
    }

    @Override
    public void onADExposure() {
        // The listener's onShow is tied to exposure rather than to present, which only sends
        // present tracking.
        if (controller.listener != null) {
            controller.listener.onShow();
        }

        SplashAdController.sendTrackingUrls(config.exposureTrackUrls);
    }

    @Override
    public void onADLoaded(long l) {
        SplashAdController.sendTrackingUrls(config.loadedTrackUrls);
        controller.gdtLoaded = true;

        try {
            // Only downloadConfirm 1 sets the listener. It goes on the slot this config was loaded
            // into: the sub slot for NOFILL and SUBAD, the first slot for FIRSTAD. A throw is
            // ignored so the load result below is still handled.
            if (config.downloadConfirm == 1) {
                if (config.fillType == AdConfig.AdFillType.NOFILL.code || config.fillType == AdConfig.AdFillType.SUBAD.code) {
                    controller.gdtSubAd.setDownloadConfirmListener(DownloadConfirmHelper.downloadConfirmListener);
                } else if (config.fillType == AdConfig.AdFillType.FIRSTAD.code) {
                    controller.gdtFirstAd.setDownloadConfirmListener(DownloadConfirmHelper.downloadConfirmListener);
                }
            }
        } catch (Throwable e) {
        }

        // NOFILL completes immediately; other fill types join the race and let the 293 handler
        // choose.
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
    }
}
