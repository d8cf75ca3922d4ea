/*
 * Receives draw feed load results and interaction events from the SDK, tracks each through the
 * owner's upLogMap, and forwards them to the app. On load it wraps every returned ad in a
 * CSJDrawFeedAd that points back to this relay. Interaction events come through those wrappers,
 * which set interactionListener before each call.
 */
package com.mob.ad.plugins.five.draw;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.mob.ad.plugins.five.common.AdReporter;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.draw.AdInteractionListener;
import com.mob.adsdk.draw.DrawAdListener;
import com.mob.adsdk.draw.DrawFeedAd;

import java.util.ArrayList;
import java.util.List;

/**
 * feed视频广告回调接口
 */
public final class DrawFeedAdRelay implements TTAdNative.DrawFeedAdListener
        , TTNativeAd.AdInteractionListener {
    private DrawAdListener drawAdListener;
    /**
     * Shared by all ads of a load; each ad sets its own listener here before an event goes on.
     */
    private AdInteractionListener interactionListener;
    private MobDrawVideoAd owner;

    public DrawFeedAdRelay(DrawAdListener drawAdListener,
            MobDrawVideoAd owner) {
        // This is the app's load listener; interaction events go to the per-ad listener instead.
        this.drawAdListener = drawAdListener;
        this.owner = owner;
    }

    public final void setInteractionListener(AdInteractionListener
            listener) {
        this.interactionListener = listener;
    }

    @Override
    public final void onError(int code, String msg) {
        // Error details stay in the shared map until the next successful load.
        owner.upLogMap.put("errcode", code);
        owner.upLogMap.put("errmsg", msg);
        AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().loadTrackUrl);
        if (drawAdListener != null) {
            drawAdListener.onError(code, msg);
        }
    }

    @Override
    public final void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
        // The error keys are cleared and the load is tracked as a success even when the list is
        // null or empty.
        owner.upLogMap.remove("errcode");
        owner.upLogMap.remove("errmsg");
        AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().loadTrackUrl);
        List<DrawFeedAd> list = new ArrayList<DrawFeedAd>();
        // A null list yields an empty list, so the app always gets a list, possibly empty.
        if (ads != null) {
            for (int i = 0; i < ads.size(); i++) {
                CSJDrawFeedAd ttDrawFeedAdExt = new CSJDrawFeedAd(ads.get(i), this);
                list.add(ttDrawFeedAdExt);
            }
        }
        drawAdListener.onDrawFeedAdLoad(list);

    }

    @Override
    public final void onAdClicked(View view, TTNativeAd ttNativeAd) {
        // Tracked even when no interaction listener is set, since the report does not depend on
        // the listener.
        AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().clickTrackUrl);
        if (interactionListener != null) {
            interactionListener.onAdClicked(view);
        }
    }

    @Override
    public final void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo().clickTrackUrl);
        if (interactionListener != null) {
            interactionListener.onAdCreativeClick(view);
        }
    }

    @Override
    public final void onAdShow(TTNativeAd view) {
        AdRequester.trackUrl(owner.upLogMap, owner.getSdkAdInfo()
                .showTrackUrl);

        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        AdReporter.getInstance();
        // Exposure type 4 identifies draw feed ads; the SDK ad object itself is passed along.
        AdReporter.reportExposure(view, 4);
    }
}
