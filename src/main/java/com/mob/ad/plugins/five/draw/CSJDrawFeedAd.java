/*
 * Presents one draw feed ad from the SDK as the app's DrawFeedAd, passing most getters and setters
 * straight through. Each wrapper holds the DrawFeedAdRelay that created it, and all the ads from
 * the same load share that relay. registerViewForInteraction sends the SDK's click and show events
 * through the relay so they are tracked before the app's listener is called.
 */
package com.mob.ad.plugins.five.draw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.mob.adsdk.draw.AdInteractionListener;
import com.mob.adsdk.draw.DrawFeedAd;

import java.util.List;

public class CSJDrawFeedAd implements DrawFeedAd {
    private TTDrawFeedAd ttDrawFeedAd;
    private DrawFeedAdRelay drawAdCallback;

    /**
     * Built by the relay, which passes itself in, one wrapper for each ad returned by a load.
     */
    public CSJDrawFeedAd(TTDrawFeedAd ttDrawFeedAd, DrawFeedAdRelay
            drawFeedAdBridge) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.drawAdCallback = drawFeedAdBridge;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        ttDrawFeedAd.setActivityForDownloadApp(activity);
    }

    @Override
    public void setDrawVideoListener(final DrawVideoListener videoListener) {
        // Each call replaces the SDK's listener. A null videoListener is accepted and its events
        // are dropped.
        ttDrawFeedAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
            @Override
            public void onClickRetry() {
                if (videoListener != null) {
                    videoListener.onClickRetry();
                }
            }

            @Override
            public void onClick() {
                if (videoListener != null) {
                    videoListener.onClick();
                }
            }
        });
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        ttDrawFeedAd.setCanInterruptVideoPlay(canInterruptVideoPlay);
    }

    @Override
    public void setPauseIcon(Bitmap bitmap, int size) {
        ttDrawFeedAd.setPauseIcon(bitmap, size);
    }

    @Override
    public String getButtonText() {
        return ttDrawFeedAd.getButtonText();
    }


    @Override
    public String getTitle() {
        return ttDrawFeedAd.getTitle();
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View>
            clickViewList, List<View> creativeViewList,
            final AdInteractionListener listener) {
        // The shared relay is pointed at this ad's listener before each event is forwarded,
        // so every ad's events reach its own listener.
        drawAdCallback.setInteractionListener(listener);
        // The relay, not the caller's listener, handles the SDK events so clicks and shows are
        // tracked before being forwarded.
        ttDrawFeedAd.registerViewForInteraction(container, clickViewList,
                creativeViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // Set again just before forwarding, because another ad from the same load
                        // may have replaced the relay's listener since registration.
                        drawAdCallback.setInteractionListener(listener);
                        // The relay tracks the click URL, then calls this ad's listener.
                        drawAdCallback.onAdClicked(view, ad);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        drawAdCallback.setInteractionListener(listener);
                        // Creative clicks are tracked with the same click URL as ordinary clicks.
                        drawAdCallback.onAdCreativeClick(view, ad);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        drawAdCallback.setInteractionListener(listener);
                        // The relay tracks the show, calls the listener and reports the exposure
                        // with this SDK ad.
                        drawAdCallback.onAdShow(ad);
                    }
                });
    }

    @Override
    public View getAdView() {
        return ttDrawFeedAd.getAdView();
    }

    @Override
    public String getIconImageUrl() {
        // Returns null when the ad has no icon or the icon has no URL.
        if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon()
                .getImageUrl() != null) {
            return ttDrawFeedAd.getIcon().getImageUrl();
        }
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return ttDrawFeedAd.getAdLogo();
    }
}
