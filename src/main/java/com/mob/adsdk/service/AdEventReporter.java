package com.mob.adsdk.service;

import android.content.Context;

import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.request.AdRequester;

import java.util.ArrayList;
import java.util.HashMap;

/** Sends an ad event's tracking urls, with the touch or the log parameters filled in. */
public final class AdEventReporter {
    public static void report(Context context, ArrayList<String> urls, TouchInfo touch, long elapsedMillis) {
        AdRequester.trackUrls(urls, touch, null, System.currentTimeMillis(), null);
    }

    public static void reportEvent(Context context, ArrayList<String> urls, HashMap<String, Object> params, long elapsedMillis) {
        AdRequester.trackUrls(urls, null, null, System.currentTimeMillis(), params);
    }

    public static void reportVideoEvent(Context context, ArrayList<String> urls, HashMap<String, Object> params, long elapsedMillis) {
        reportEvent(context, urls, params, elapsedMillis);
    }
}
