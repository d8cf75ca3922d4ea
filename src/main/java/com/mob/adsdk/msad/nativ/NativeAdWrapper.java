package com.mob.adsdk.msad.nativ;

import android.view.View;

import com.mob.adsdk.nativ.feeds.MobNativeAd;
import com.mob.adsdk.nativ.feeds.NativeAdListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdClickReporter;
import com.mob.adsdk.utils.AdViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Turns loaded MobNativeAdItems into MobNativeAd adapters and forwards exposure and click events.
 */
public final class NativeAdWrapper{

    private NativeAdListener listener;
    private MobNativeAdItem item;
    private HashMap<String, Object> extras;
    private String reportKey;

    public NativeAdWrapper(HashMap<String, Object> hashmap1,
                           NativeAdListener nativeadlistener, String s) {

        listener = nativeadlistener;
        extras = hashmap1;
        reportKey = s;
    }

    public final void onAdsLoaded(List<MobNativeAdItem> list) {
        // A null listener or a null list delivers nothing. An empty list delivers an empty list.
        if (null != listener && list != null) {
            ArrayList<MobNativeAd> arraylist = new ArrayList<>();
            Iterator<MobNativeAdItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                // After the loop, item holds the last element, and exposure reporting acts on it
                // alone; every item shares the one slot.
                item = iterator.next();
                arraylist.add(new MobAdDataAdapter(item));
            }
            listener.onAdLoaded(arraylist);
        }
    }

    public final void reportExposure(View view) {
        AdViewUtils.putViewInfo(view, extras);
        view.getContext();
        AdRequester.trackUrls(item.getAdSlot().adData.impressionUrls, item.getAdSlot().touchInfo, null, 0L, extras);
        if (listener != null) {
            listener.onAdExposure();
        }
    }

    /**
     * View info goes into the slot's reportParams, not extras. The listener hears the click before
     * AdClickReporter reports it. The item is the clicked view's own, as several views share this
     * wrapper.
     */
    public final void reportClick(MobNativeAdItem item) {
        if (item.getAdSlot() != null) {
            AdViewUtils.putViewInfo(item.getAdView(), item.getAdSlot().reportParams);
        }
        if (item.getInteractionListener() != null) {
            item.getInteractionListener().onAdClicked();
        }
        AdClickReporter.report(item);
    }


}
