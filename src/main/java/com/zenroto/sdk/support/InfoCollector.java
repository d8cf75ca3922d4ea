package com.zenroto.sdk.support;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

/** The device and app facts sent with the SDK's config request. */
public class InfoCollector {
    /** The SDK's config endpoint (an anonymised host). */
    private static final String CONFIG_URL = "https://ad.adserver.example/req/config";

    public JSONObject collect(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("pkg", context.getPackageName());
            o.put("os", "android");
            o.put("osv", Build.VERSION.RELEASE);
            o.put("model", Build.MODEL);
        } catch (Exception ignored) {
        }
        return o;
    }

    public String getRequestUrl(Context context) {
        return CONFIG_URL;
    }
}
