package com.mob.adsdk.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.msad.NativeAd;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.service.AdSlotInfo;

import java.util.HashMap;

/** Handles a click on a Mob ad: sends its click tracking, then opens its deep link or landing url. */
public final class AdClickReporter {
    private static final HashMap<Class<?>, Object> TARGETS = new HashMap<>();

    public static synchronized void register(Class<?> key, Object target) {
        TARGETS.put(key, target);
    }

    public static synchronized void unregister(Class<?> key) {
        TARGETS.remove(key);
    }

    public static synchronized void clearAll() {
        TARGETS.clear();
    }

    public static void reportClick(NativeAd ad) {
        report(ad);
    }

    public static void report(NativeAd ad) {
        AdSlotInfo slot = ad == null ? null : ad.getAdSlot();
        if (slot == null || slot.adData == null) {
            return;
        }
        NativeAdData data = slot.adData;
        AdRequester.trackUrls(data.clickUrls, slot.touchInfo, null, System.currentTimeMillis(), slot.params);
        String target = !TextUtils.isEmpty(data.deepLink) ? data.deepLink
                : data.dUrls != null && !data.dUrls.isEmpty() ? data.dUrls.get(0) : null;
        Context context = ad.getAdView() == null ? null : ad.getAdView().getContext();
        if (target == null || context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
            String landing = data.dUrls != null && !data.dUrls.isEmpty() ? data.dUrls.get(0) : null;
            if (landing != null && !landing.equals(target)) {
                try {
                    Intent fallback = new Intent(Intent.ACTION_VIEW, Uri.parse(landing));
                    fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(fallback);
                } catch (Throwable ignoredFallback) {
                }
            }
        }
    }
}
