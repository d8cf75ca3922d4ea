package com.mob.adsdk.service;

import android.content.Context;
import android.location.Location;

import com.mob.adsdk.adinfo.SdkAdInfo;
import com.mob.adsdk.request.AdRequester;

import java.util.HashMap;

/** Builds the body of a Mob ad request from the slot and the device. */
public final class AdParamsBuilder {
    /** Last known location, refreshed before each request; null when none is known. */
    public static Location location;

    /** Reads what the request body needs before the request runs off the main thread. */
    public static void prepare() {
        AdRequester.fetchAdvertisingId();
    }

    public static HashMap<String, Object> buildParams(Context context, SdkAdInfo info) {
        HashMap<String, Object> params = AdRequester.buildAdParams(info);
        params.put("appkey", AdRequester.getAppKey());
        params.put("pos_id", info.posId);
        params.put("ad_count", info.adCount);
        params.put("down_app_policy", info.downAppPolicy);
        params.put("video_play_policy", info.videoPlayPolicy);
        params.put("max_video_duration", info.maxVideoDuration);
        params.put("min_video_duration", info.minVideoDuration);
        params.put("apppkg", context == null ? null : context.getPackageName());
        return params;
    }
}
