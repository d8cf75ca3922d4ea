package com.zenretra.ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.zenretra.common.codec.DataEncoder;
import com.zenretra.common.storage.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the settings the init request returned: a JSON object whose keys are "placement_format"
 * and whose values are slot objects (their backups under "subAds" and "fallbackAds").
 */
public final class AdConfigReader {
    /** The cached settings (stored encoded under "setting_info"), or null when there are none. */
    public static HashMap<String, AdGroup> read(Context context) {
        String cached = (String) SharedPrefs.get(context, "setting_info", "");
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        return parseSettings(DataEncoder.decode(cached));
    }

    public static HashMap<String, AdGroup> parseSettings(String json) {
        HashMap<String, AdGroup> groups = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return groups;
        }
        try {
            JSONObject root = new JSONObject(json);
            for (Iterator<String> it = root.keys(); it.hasNext(); ) {
                String key = it.next();
                JSONObject slot = root.optJSONObject(key);
                if (slot != null) {
                    groups.put(key, new AdGroup(parseSlot(slot)));
                }
            }
        } catch (Exception ignored) {
        }
        return groups;
    }

    static AdConfig parseSlot(JSONObject o) {
        AdConfig c = new AdConfig();
        c.platform = o.optString("platform", "");
        c.dspType = o.optString("dspType", "");
        c.appId = o.optString("appId", null);
        c.codeId = o.optString("codeId", null);
        c.posId = o.optString("posId", null);
        c.placementId = o.optString("placementId", null);
        c.placementKey = o.optString("placementKey", null);
        c.fillType = o.optInt("fillType");
        c.slotType = o.optInt("slotType");
        c.parallel = o.optInt("parallel");
        c.initFlag = o.optInt("initFlag");
        c.adWidth = o.optInt("adWidth");
        c.adHeight = o.optInt("adHeight");
        c.downloadConfirm = o.optInt("downloadConfirm");
        c.downloadConfirmType = o.optInt("downloadConfirmType");
        c.regionClick = o.optInt("regionClick");
        c.showStandText = o.optInt("showStandText");
        c.showSkipText = o.optBoolean("showSkipText");
        c.showKsSkipText = o.optBoolean("showKsSkipText");
        c.requestUrl = o.optString("requestUrl", null);
        c.reportUrl = o.optString("reportUrl", null);
        c.errorReportUrl = o.optString("errorReportUrl", null);
        c.subAds = slots(o.optJSONArray("subAds"));
        c.fallbackAds = slots(o.optJSONArray("fallbackAds"));
        c.subConfigs = c.subAds;
        c.requestUrls = urls(o, "requestUrls");
        c.requestTrackUrls = c.requestUrls;
        c.requestReportUrls = c.requestUrls;
        c.loadUrls = urls(o, "loadUrls");
        c.loadReportUrls = c.loadUrls;
        c.loadedUrls = urls(o, "loadedUrls");
        c.loadedTrackUrls = c.loadedUrls;
        c.fillUrls = urls(o, "fillUrls");
        c.fillReportUrls = c.fillUrls;
        c.receiveUrls = c.fillUrls;
        c.readyUrls = urls(o, "readyUrls");
        c.renderUrls = c.readyUrls;
        c.showUrls = urls(o, "showUrls");
        c.presentTrackUrls = c.showUrls;
        c.exposureUrls = urls(o, "exposureUrls");
        c.exposureTrackUrls = c.exposureUrls;
        c.exposureReportUrls = c.exposureUrls;
        c.clickUrls = urls(o, "clickUrls");
        c.clickTrackUrls = c.clickUrls;
        c.clickReportUrls = c.clickUrls;
        c.completeUrls = urls(o, "completeUrls");
        c.failTrackUrls = urls(o, "failUrls");
        return c;
    }

    private static ArrayList<AdConfig> slots(JSONArray a) {
        ArrayList<AdConfig> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) list.add(parseSlot(o));
        }
        return list;
    }

    private static ArrayList<String> urls(JSONObject o, String key) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    /** A map of strings, numbers, maps and lists as JSON. */
    public static JSONObject toJson(Map<String, Object> map) {
        JSONObject o = new JSONObject();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            try {
                o.put(e.getKey(), value(e.getValue()));
            } catch (Exception ignored) {
            }
        }
        return o;
    }

    private static Object value(Object v) {
        if (v instanceof Map) return toJson((Map<String, Object>) v);
        if (v instanceof List) {
            JSONArray a = new JSONArray();
            for (Object x : (List<?>) v) a.put(value(x));
            return a;
        }
        return v == null ? JSONObject.NULL : v;
    }
}
