/*
 * Presents one Baidu feed response as the SDK's express ad through a FeedNativeView built in the
 * constructor. Clicks on the view go to the response. render() records the impression, binds the
 * data and starts a 500 ms exposure poll that reports once the view becomes visible, and destroy()
 * removes a pending poll. The interaction and media listeners are only stored here; the native
 * listener class reads them to forward clicks and video events.
 */
package com.mob.ad.plugins.thirteen.nativ;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.mob.adsdk.nativ.express.ExpressAdInteractionListener;
import com.mob.adsdk.nativ.express.ExpressAdMediaListener;
import com.mob.adsdk.nativ.express.NativeExpressAd;
import com.mob.adsdk.nativ.express.NativeExpressAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.AdViewUtils;
import com.mob.ad.plugins.thirteen.config.AdReporter;

/**
 * 原生广告
 */
public class BDNativeExpressAd implements NativeExpressAd {

    private NativeExpressAdListener listener;
    private BDNativeExpressAdDelegate delegate;
    private ExpressAdInteractionListener interactionListener;
    private ExpressAdMediaListener mediaListener;
    private NativeResponse response;
    private FeedNativeView feedView;

    public BDNativeExpressAd(BDNativeExpressAdDelegate delegate, NativeResponse response, NativeExpressAdListener listener) {
        this.response = response;
        this.listener = listener;
        this.delegate = delegate;
        this.feedView = new FeedNativeView(delegate.getActivity());
        this.feedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                response.handleClick(feedView);
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return feedView;
    }

    @Override
    public void destroy() {
        if (feedView != null) {
            // Only removes a pending poll; the view and the response are kept.
            feedView.removeCallbacks(onADExposure);
        }
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return response.getTitle();
    }

    @Override
    public String getDesc() {
        return response.getDesc();
    }

    @Override
    public void setInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public ExpressAdInteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setExpressAdMediaListener(ExpressAdMediaListener listener) {
        mediaListener = listener;
    }

    @Override
    public ExpressAdMediaListener getExpressAdMediaListener() {
        return mediaListener;
    }

    @Override
    public void render() {
        // The impression is recorded before the listener check, so it happens even without an app
        // listener; the data binding, the success callback and the exposure poll need one.
        response.recordImpression(feedView);
        if (listener != null) {
            // The cast needs the response to be an XAdNativeResponse; any other NativeResponse
            // throws ClassCastException here.
            feedView.setAdData((XAdNativeResponse) response);
            listener.onRenderSuccess();
            feedView.postDelayed(onADExposure, 500);
        }

    }

    // Polls every 500 ms until the view is visible, then reports the exposure
    public Runnable onADExposure = new Runnable() {
        @Override
        public void run() {
            // With a null listener the poll stops for good.
            if (listener != null) {
                // The visible branch does not repost, so exposure is reported once and the poll
                // ends at the first visible check.
                if (AdViewUtils.isVisible(feedView)) {
                    AdReporter.getInstance().report(response, 8);
                    AdViewUtils.putViewInfo(feedView, delegate.upLogMap);
                    AdRequester.trackUrl(delegate.upLogMap, delegate.getSdkAdInfo().showTrackUrl);
                    listener.onAdExposure();
                } else {
                    feedView.postDelayed(onADExposure, 500);

                }
            }
        }
    };

    @Override
    public int getECPM() {
        return -1;
    }

}
