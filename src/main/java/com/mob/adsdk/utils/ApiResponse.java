/*
 * Parses an API response JSON string once, using the shared dispatcher's JSON parser, into a map.
 * Fields are read from the top level ("status") or from the nested "res" object. Every getter
 * tolerates a missing map or key: status, timestamp and moid return null, while maxRespTimes falls
 * back to 6. Also holds the Platform enum of numeric platform ids.
 */
package com.mob.adsdk.utils;

import com.mob.adsdk.bridge.MessageDispatcher;

import java.util.HashMap;

public final class ApiResponse {

    public String json;
    private HashMap<String, Object> data;

    public ApiResponse(String apiRespJson) {
        json = apiRespJson;
        // The parser result may be null; every getter checks for that before reading.
        data = MessageDispatcher.getInstance().getJsonParser().fromJson(json);
    }

    public final Integer getStatus() {
        if (data != null && data.containsKey("status")) {
            // The stored value must be an Integer, or the cast throws ClassCastException.
            return (Integer) data.get("status");
        } else {
            return null;
        }
    }

    private HashMap<String, Object> getResult() {
        if (data != null && data.containsKey("res")) {
            return (HashMap<String, Object>) data.get("res");
        } else {
            return null;
        }
    }
    public final Integer getMaxRespTimes() {
        // Returns 6 when "res" or "limit" is absent, when maxRespTimes is missing, or when its
        // value is null.
        HashMap<String, Object> limitDto = getResult() != null && getResult().containsKey("limit") ? (HashMap<String, Object>)getResult().get("limit") : null;
        if (limitDto != null && limitDto.containsKey("maxRespTimes")) {
            Object v = limitDto.get("maxRespTimes");
            int times = v != null ? ((Integer)v).intValue() : 6;
            return times;
        } else {
            return 6;
        }
    }
    public final String getTimestamp() {
        if (getResult() != null && getResult().containsKey("timestamp")) {
            // A present key with a null value gives "", while an absent key gives null.
            return toStringOrEmpty(getResult().get("timestamp"));
        } else {
            return null;
        }
    }

    public final String getMoid() {
        if (getResult() != null && getResult().containsKey("moid")) {
            return toStringOrEmpty(getResult().get("moid"));
        } else {
            return null;
        }

    }

    /**
     * Non-null values must be Strings, or the cast throws.
     */
    private static String toStringOrEmpty(Object v) {
        if (v == null) {
            return "";
        } else {
            return (String)v;
        }
    }

    /**
     * 平台字典
     */
    public enum Platform {
        /**
         * MOB
         */
        MOB(1),
        /**
         * 科大讯飞
         */
        XUNFEI(2),
        /**
         * 美数
         */
        MEISHU(3),
        /**
         * 广点通
         */
        GDT(4),
        /**
         * 穿山甲
         */
        CSJ(5),
        /**
         * 快手
         */
        KUAISHOU(6),
        /**
         * 百度
         */
        BAIDU(13),
        GOOGLE(22);

        private final int value;

        public final int getValue() {
            return value;
        }

        Platform(int v) {
            value = v;
        }
    }
}
