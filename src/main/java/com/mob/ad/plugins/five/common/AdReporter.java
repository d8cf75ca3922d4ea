package com.mob.ad.plugins.five.common;

import android.text.TextUtils;

import com.mob.adsdk.bridge.FeedCardListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.ApiResponse;
import com.mob.adsdk.utils.MobAdLogger;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Uploads the material JSON that a Pangle ad object holds (found by reflection), capped by
 * FeedCardListener's report limit, as the Baidu plugin's reporter does.
 */
public class AdReporter {
    private static AdReporter instance;
    private static boolean ready;

    public static synchronized AdReporter getInstance() {
        if (instance == null) {
            instance = new AdReporter();
        }
        return instance;
    }

    public static void init() {
        ready = true;
    }

    public static void prepare() {
        init();
    }

    public static void report(Object ad, int creativeType) {
        if (!ready || ad == null || FeedCardListener.getReportCount() > FeedCardListener.getReportLimit()) {
            return;
        }
        JSONObject json = findJson(ad);
        if (json == null || TextUtils.isEmpty(json.toString())) {
            return;
        }
        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("adx_id", ApiResponse.Platform.CSJ.getValue());
        logMap.put("contentType", 5);
        logMap.put("creativeType", creativeType);
        logMap.put("content", json.toString());
        AdRequester.reportAsync(logMap);
        FeedCardListener.increaseReportCount();
    }

    public static void reportExposure(Object ad, int creativeType) {
        init();
        report(ad, creativeType);
    }

    private static JSONObject findJson(Object ad) {
        try {
            for (Class<?> c = ad.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (JSONObject.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        return (JSONObject) f.get(ad);
                    }
                }
            }
        } catch (Throwable t) {
            MobAdLogger.eNoPrint(t);
        }
        return null;
    }
}
