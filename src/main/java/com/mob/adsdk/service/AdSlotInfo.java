package com.mob.adsdk.service;

import android.view.ViewGroup;

import com.mob.adsdk.adinfo.NativeAdData;
import com.mob.adsdk.msad.TouchInfo;
import com.mob.adsdk.msad.nativ.ExpressLayoutType;
import com.mob.adsdk.msad.nativ.ExpressTemplateType;
import com.mob.adsdk.msad.nativ.MobNativeExpress;

import java.util.HashMap;

/**
 * One Mob ad being shown: its parsed response (adData, also known to the renderers as adInfo,
 * adItem, nativeData and adResponse), its log map (params, reportParams, clickParams, extras), its
 * container and the touch it got.
 */
public class AdSlotInfo {
    public NativeAdData adData;
    public NativeAdData adInfo;
    public NativeAdData adItem;
    public NativeAdData nativeData;
    public NativeAdData adResponse;
    public HashMap<String, Object> params = new HashMap<>();
    public HashMap<String, Object> reportParams = params;
    public HashMap<String, Object> clickParams = params;
    public HashMap<String, Object> extras = params;
    public HashMap<String, Object> extraInfo = params;
    public HashMap<String, Object> upLogMap = params;
    public ViewGroup container;
    public ViewGroup adContainer;
    public TouchInfo touchInfo;
    public TouchInfo touchRecord;
    public MobNativeExpress expressAd;
    public ExpressLayoutType layoutType;
    public ExpressTemplateType templateType;
    public int adCount;
    public int creativeType;
    public int mediaType;
    public int patternType;
    public int downAppPolicy;
    public boolean strictSize;
    public boolean videoMuted = true;
    public String adId;
    public String videoUrl;
    public String materialPath;
    public String slotKey;
    public String slotConfig;
    public String slotParams;
    public String sdkExtra;
    public String cachedExtra;

    /** Takes the ad of the response and the log map of the request. */
    public void bind(NativeAdData data, HashMap<String, Object> logMap) {
        adData = adInfo = adItem = nativeData = adResponse = data;
        if (logMap != null) {
            params.putAll(logMap);
        }
        if (data != null) {
            creativeType = data.creativeType;
            adId = data.reqId;
            slotKey = data.slotId;
        }
    }

    public void fill(NativeAdData data, HashMap<String, Object> logMap) {
        bind(data, logMap);
    }

    public void fillFrom(NativeAdData data, HashMap<String, Object> logMap) {
        bind(data, logMap);
    }

    public void setNativeData(NativeAdData data, HashMap<String, Object> logMap) {
        bind(data, logMap);
    }
}
