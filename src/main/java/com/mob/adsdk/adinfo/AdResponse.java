/*
 * Parses the JSON reply of an ad request into typed fields. A subclass fills root, as NativeAdData
 * does, and then calls parse. parse reads status and msg from the root, then res.type and session.
 * From res.body it takes either the SDK slot config for type 1 or the direct ads for type 2, plus
 * display settings. Each config entry becomes an SdkAdInfo whose plugin class is chosen by adx_id.
 * The static getters return a default instead of throwing when a key is missing or holds the wrong
 * type.
 */
package com.mob.adsdk.adinfo;

import com.mob.adsdk.utils.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class AdResponse {
    private HashMap<String, Object> res;
    private ArrayList<HashMap<String, Object>> config;
    /**
     * The parsed JSON tree; it must be set before parse runs, since parse reads only from it.
     */
    protected HashMap<String, Object> root;
    private HashMap<String, Object> body;
    public String session;
    public String raw;
    public int status;
    public int type;
    public String msg;
    public int adSlotType;
    public int bannerType;
    public int bannerPosition;
    public int closeType;
    /**
     * Direct ads from body.ad, read only when type is 2.
     */
    public ArrayList<HashMap<String, Object>> ads;
    /** Non-empty when the Mob request may be retried after the SDK slots fail. */
    public String fallback;
    public int adStyle;
    public int adCount;
    public int renderType;
    public String extInfo;
    /**
     * One SdkAdInfo per body.config entry, built only when type is 1; otherwise it stays null.
     */
    public ArrayList<SdkAdInfo> slots;

    /** 具体解析 */
    @SuppressWarnings("unchecked")
    protected final void parse() {
        // status and msg are read outside the try because the getters already cope with a null
        // root, giving 0 and an empty string.
        status = getInt(root, "status", 0);
        msg = getString(root, "msg");
        // A failed cast, such as res or body not being a map, ends parsing silently; fields read
        // before it keep their values, and the rest keep their Java defaults.
        try {
            if (root != null && root.containsKey("res")) {
                res = ((HashMap<String, Object>) root.get("res"));
                type = getInt(res, "type", 0);
                session = getString(res, "session");
                if (res != null && res.containsKey("body")) {
                    body = (HashMap<String, Object>) res.get("body");
                }
                if (body != null) {
                    // type decides which list is taken: config for 1 and ad for 2. Any other type
                    // takes neither list but still reads the display settings.
                    if (type == 1 && body.containsKey("config")) {
                        config = (ArrayList<HashMap<String, Object>>) body
                    	        .get("config");
                    } else if (type == 2 && body.containsKey("ad")) {
                        ads = (ArrayList<HashMap<String, Object>>) body
                    	        .get("ad");
                    }
                    adSlotType = getInt(body, "ad_slot_type", 1);
                    bannerType = getInt(body, "banner_type", 1);
                    bannerPosition = getInt(body, "banner_position", 1);
                    closeType = getInt(body, "close_type", 1);
                    fallback = getString(body, "fallback");
                    adStyle = getInt(body, "ad_style", 0);
                    adCount = getInt(body, "ad_count", 1);
                    renderType = getInt(body, "render_type", 1);
                    extInfo = getString(body, "ext_info");
                }
            }
        } catch (Throwable e) {
        }
        // This runs after the try, so a config list read before a later failure is still turned
        // into slots.
        if (config != null) {
            slots = new ArrayList<SdkAdInfo>();
            for (HashMap<String, Object> map : config) {
                SdkAdInfo info = new SdkAdInfo();
                info.session = session;

                info.adxId = getInt(map, "adx_id", 0);
                info.appId = getString(map, "app_id");
                info.slotId = getString(map, "slot_id");
                info.fillUrl = getString(map, "fill_url");
                info.impressUrl = getString(map, "impress_url");
                info.clickUrl = getString(map, "click_url");
                // adx_id picks the plugin entry class. An id that matches none of the listed
                // platforms leaves pluginClassName untouched, but the slot is still added.
                if (info.adxId == ApiResponse.Platform.GDT.getValue()) {
                	info.pluginClassName = "com.mob.ad.plugins.four.PlatImpl";
                } else if (info.adxId == ApiResponse.Platform.CSJ.getValue()) {
                    info.pluginClassName = "com.mob.ad.plugins.five.PlatImpl";
                } else if (info.adxId == ApiResponse.Platform.KUAISHOU.getValue()) {
                	info.pluginClassName = "com.mob.ad.plugins.six.PlatImpl";
                } else if (info.adxId == ApiResponse.Platform.BAIDU.getValue()) {
                	info.pluginClassName = "com.mob.ad.plugins.thirteen.PlatImpl";
                } else if (info.adxId == ApiResponse.Platform.GOOGLE.getValue()) {
                    info.pluginClassName = "com.mob.ad.plugins.twentytwo.PlatImpl";
                }
                slots.add(info);
            }
        }
    }

    /** 获取字符串实现 */
    @SuppressWarnings("unchecked")
    public static String getString(HashMap<String, Object> map, String key) {
        // The value is returned only when it is a String. A missing key, a null or another type
        // gives an empty string; for example "slot_id" mapped to the number 123 returns "".
        try {
            if (map != null && map.containsKey(key) && map.get(key) != null
                    && map.get(key) instanceof String) {
                return (String) map.get(key);
            }
        } catch (Throwable e) {
        }
        return "";
    }

    /** 获取Int数据实现 */
    @SuppressWarnings("unchecked")
    public static int getInt(HashMap<String, Object> map, String key, int defalt) {
        // Only a boxed Integer is accepted. A Long, a Double or a numeric string yields defalt;
        // for example "status":"1" gives 0.
        try {
            if (map != null && map.containsKey(key) && map.get(key) != null
                    && map.get(key) instanceof Integer) {
                return (Integer) map.get(key);
            }
        } catch (Throwable e) {
        }
        return defalt;
    }

    /** 获取List数据实现 */
    @SuppressWarnings("unchecked")
    public static ArrayList<String> getStringList(
            HashMap<String, Object> map, String key) {
        try {
            // The list is returned only when its first element is a String, and only that element
            // is checked. An empty list, a missing key or another type yields a new empty list, so
            // the result is never null.
            if (map != null && map.containsKey(key)) {
                Object o = map.get(key);
                if (o != null && o instanceof ArrayList) {
                    ArrayList<String> ss = (ArrayList<String>) o;
                    if (ss.size() > 0 && ss.get(0) instanceof String) {
                        return ss;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return new ArrayList<String>();
    }
}
